/*
 * Holds the trades list: each WorkerType has a careerId, a name and its workers. ItemWorker adds
 * nothing to HomeWorkerBean.ItemWorker, so each worker has recommendId, name, imageUrl, careerId
 * and careerName.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** The worker trades, each with its recommended workers. */
public class AllWorkerBean extends EnvelopeBean<List<AllWorkerBean.WorkerType>> {
    public static class WorkerType {
        private int careerId;
        private String careerName;
        private List<ItemWorker> workers;

        public int getCareerId() {
            return careerId;
        }

        public String getCareerName() {
            return careerName;
        }

        public List<ItemWorker> getWorkers() {
            return workers;
        }

        public static class ItemWorker extends HomeWorkerBean.ItemWorker {
        }
    }
}
