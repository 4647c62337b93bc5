/*
 * Checks an order's receipt screen as the dealer, opened from the money button on order 401's card
 * in the order list. A receipt is added through a dialog, then approved, un-approved and deleted,
 * each step confirmed through a tagged dialog. Every step is checked both on screen and in the
 * backend store's income list.
 */
package com.hyphenate.menchuangmaster.orders;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.IncomeActivity;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.OrderListActivity;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Store;

import static com.hyphenate.menchuangmaster.orders.Screens.store;
import static com.hyphenate.menchuangmaster.orders.Screens.text;
import static com.hyphenate.menchuangmaster.orders.Screens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** An order's receipts from its card in the order list: add (amount required), approve, undo, delete. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest extends AppTest {

    /**
     * Asserting the count before returning means every state check below also proves that no
     * second receipt was created.
     */
    private static JsonObject onlyIncome() {
        assertEquals(1, store().incomes.size());
        return store().incomes.get(0);
    }

    @Test
    public void receiptsAreAddedApprovedUndoneAndDeleted() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        AppDriver.click(main.findViewById(R.id.btn_order));
        OrderListActivity orders = AppDriver.next(main);
        List<View> cards = waitForRows(orders.findViewById(R.id.recycler), 3);
        // The third card is order 401, as the stored receipt's OrderHeaderID confirms further
        // down.
        AppDriver.click(cards.get(2).findViewById(R.id.card_item_info_money));
        IncomeActivity income = AppDriver.next(orders);
        RecyclerView list = income.findViewById(R.id.recycler);
        AppDriver.waitFor(() -> income.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);

        AppDriver.click(((LightTitleBar) income.findViewById(R.id.titleBar)).rightText);
        View form = Screens.dialogView(income, "addIncome");
        ((EditText) form.findViewById(R.id.editText2)).setText("定金");
        // A remark alone is refused because the amount is required; the toast comes before
        // anything reaches the backend, so the store stays empty.
        AppDriver.click(form.findViewById(R.id.confirm));
        assertEquals("请输入收款金额", Screens.toast());
        assertTrue(store().incomes.isEmpty());

        ((EditText) form.findViewById(R.id.editText1)).setText("1200");
        AppDriver.click(form.findViewById(R.id.confirm));
        List<View> rows = waitForRows(list, 1);
        assertEquals("添加成功", Screens.toast());
        assertEquals("￥1200", text(rows.get(0), R.id.tv_price));
        assertEquals("定金", text(rows.get(0), R.id.tv_remark));
        assertEquals("401", Store.s(onlyIncome(), "OrderHeaderID"));
        // A new receipt is stored with State 0, not yet approved.
        assertEquals("0", Store.s(onlyIncome(), "State"));

        // approve: the receipt can no longer be deleted
        AppDriver.click(rows.get(0).findViewById(R.id.tv_complete));
        Screens.confirm(income, "editIncome");
        // Waits until store and screen agree: State is 1 and the same button now offers 反审, which
        // undoes the approval.
        AppDriver.waitFor(() -> Store.s(onlyIncome(), "State").equals("1") && text(Screens.rows(list).get(0), R.id.tv_complete).equals("反审"));
        assertEquals(View.GONE, Screens.rows(list).get(0).findViewById(R.id.tv_delete).getVisibility());

        // undo the approval, then delete
        AppDriver.click(Screens.rows(list).get(0).findViewById(R.id.tv_complete));
        Screens.confirm(income, "editIncome");
        // Undoing sets State back to 0 and the button back to 通过; only in this state is the delete
        // button shown again.
        AppDriver.waitFor(() -> Store.s(onlyIncome(), "State").equals("0") && text(Screens.rows(list).get(0), R.id.tv_complete).equals("通过"));
        View delete = Screens.rows(list).get(0).findViewById(R.id.tv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        AppDriver.click(delete);
        Screens.confirm(income, "delIncome");
        // Waiting for zero rows gives the delete time to reach the list before the toast and the
        // store are checked.
        waitForRows(list, 0);
        assertEquals("删除成功", Screens.toast());
        assertTrue(store().incomes.isEmpty());
        // Once the last receipt is gone, the empty view comes back.
        assertNotNull(income.findViewById(R.id.emptyView));
        assertEquals(View.VISIBLE, income.findViewById(R.id.emptyView).getVisibility());
    }
}
