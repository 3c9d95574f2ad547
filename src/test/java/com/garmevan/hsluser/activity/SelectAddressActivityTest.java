/*
 * Tests of the address picker, opened after signIn(). Tapping a row finishes the screen with
 * RESULT_OK and the chosen address as the serializable extra "selectAddress". The top-right manage
 * button starts the address list screen for a result with request code 100, and when that screen
 * returns, the list reloads from the stored rows().
 */
package com.garmevan.hsluser.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ReceiveAddressBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectAddressActivityTest extends AddressScreen {

    private static SelectAddressActivity open() {
        // Signs in before building, so the address request runs for a signed-in user.
        signIn();
        return Robolectric.buildActivity(SelectAddressActivity.class).setup().get();
    }

    @Test
    public void pickingAnAddressReturnsItAsSelectAddress() {
        SelectAddressActivity screen = open();
        ListView list = screen.findViewById(R.id.id_address_listview);
        View second = shown(list, 2, 1);
        // The first row shows the default address with its label put in front of the full address.
        assertEquals("[默认地址]浙江省杭州市西湖区文三路 90 号 3 幢 501", text(list.getChildAt(0), R.id.id_receiver_address));
        // Clicks position 1, the second row, passing its adapter id; the result read below is that
        // row's address, with id 2.
        list.performItemClick(second, 1, list.getItemIdAtPosition(1));

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ReceiveAddressBean.ItemReceiveAddress picked = (ReceiveAddressBean.ItemReceiveAddress)
                shadowOf(screen).getResultIntent().getSerializableExtra("selectAddress");
        assertEquals(2, picked.getId());
        assertEquals("李红", picked.getRealName());
        assertEquals("中山北路 100 号", picked.getAddress());
    }

    @Test
    public void manageOpensTheAddressListAndTheReturnReloads() {
        SelectAddressActivity screen = open();
        ListView list = screen.findViewById(R.id.id_address_listview);
        shown(list, 2, 0);
        assertEquals("管理", text(screen, R.id.id_top_right_tv));
        screen.findViewById(R.id.id_layout_top_right).performClick();
        ShadowActivity.IntentForResult manage = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ReceiveAddressActivity.class.getName(), manage.intent.getComponent().getClassName());
        assertEquals(100, manage.requestCode);

        // Removes the first stored row before delivering the result, so the reload can be seen:
        // one row remains, and its receiver is the one that was second. The result is
        // RESULT_CANCELED, so the reload does not depend on a successful return.
        rows().remove(0);
        shadowOf(screen).receiveResult(manage.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals("李红", text(shown(list, 1, 0), R.id.id_receiver_name));
    }
}
