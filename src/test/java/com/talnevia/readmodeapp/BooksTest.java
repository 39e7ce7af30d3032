/*
 * Checks that books are added and stored. addBook fills the add-book dialog's two EditTexts and
 * presses its positive button, and row reads a TextView from one child of the RecyclerView.
 * assertSameBook compares BookData field by field, so a column that is lost on write or read fails
 * with that field's values shown. One test goes through the Home screen, the other calls BookTable
 * directly.
 */
package com.talnevia.readmodeapp;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.talnevia.readmodeapp.data.BookData;
import com.talnevia.readmodeapp.data.BookTable;

public class BooksTest extends AppTestBase {

    private void addBook(String iName, String iPages) {
        tap(R.id.add_book);
        // The dialog opened by the tap is the latest one ShadowDialog recorded.
        AlertDialog aDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) aDialog.findViewById(R.id.add_book_name)).setText(iName);
        ((EditText) aDialog.findViewById(R.id.add_book_total_pages)).setText(iPages);
        aDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * getChildAt counts attached row views, so the index matches list order only while every row
     * is laid out.
     */
    private String row(int iIndex, int iId) {
        RecyclerView aList = (RecyclerView) activity.findViewById(R.id.book_list);
        return ((TextView) aList.getChildAt(iIndex).findViewById(iId)).getText().toString();
    }

    @Test
    public void addBookListsEachNamedBookWithItsPages() {
        prefs().setReadModeColor("R");
        launch();
        addBook("Dune", "412");
        // A name of only spaces is expected to add nothing, which is why three additions give two
        // rows.
        addBook("  ", "99");
        addBook("Emma", "350");
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.book_list)).getChildCount());
        assertEquals("Dune", row(0, R.id.book_panel_title));
        assertEquals("0/412", row(0, R.id.book_panel_last_read));
        assertEquals("Emma", row(1, R.id.book_panel_title));
        assertEquals("0/350", row(1, R.id.book_panel_last_read));
        // The stored book takes the colour chosen in preferences before launch, here R, and starts
        // with equal start and last-active times.
        BookData aStored = BookTable.getInstance(app).getBookDataList().get(0);
        assertEquals("R", aStored.mColor);
        assertFalse(aStored.mCompleted);
        assertTrue(aStored.mStartDateMillis > 0);
        assertEquals(aStored.mStartDateMillis, aStored.mLastActiveDateMillis);
    }

    private static void assertSameBook(BookData iExpected, BookData iActual) {
        assertEquals(iExpected.mId, iActual.mId);
        assertEquals(iExpected.mName, iActual.mName);
        assertEquals(iExpected.mCurrPage, iActual.mCurrPage);
        assertEquals(iExpected.mTotalPage, iActual.mTotalPage);
        assertEquals(iExpected.mColor, iActual.mColor);
        assertEquals(iExpected.mTimeSpent, iActual.mTimeSpent);
        assertEquals(iExpected.mStartDateMillis, iActual.mStartDateMillis);
        assertEquals(iExpected.mLastActiveDateMillis, iActual.mLastActiveDateMillis);
        assertEquals(iExpected.mCompleted, iActual.mCompleted);
        assertEquals(iExpected.mNotifyDuration, iActual.mNotifyDuration);
    }

    @Test
    public void bookTableAddAndUpdateKeepEveryField() {
        BookTable aTable = BookTable.getInstance(app);
        // Every field gets a value of its own, so a column that was not written or read back shows
        // up as a mismatch.
        BookData aBook = new BookData(0, 12, 300, "Dune", "G", 3600, 1000L, 2000L, false, 1200);
        // addRecord's long result is taken as the new row's id; the cast assumes it fits in an
        // int.
        aBook.mId = (int) aTable.addRecord(aBook);
        assertSameBook(aBook, aTable.getBookDataList().get(0));

        BookData aChanged = new BookData(aBook.mId, 300, 300, "Dune Messiah", "R", 7200, 1000L, 9000L, true, 600);
        // updateRecord returns the number of rows changed; 1 means the row was found by mId, and
        // the size check proves no second row was added.
        assertEquals(1, aTable.updateRecord(aChanged));
        List<BookData> aList = aTable.getBookDataList();
        assertEquals(1, aList.size());
        assertSameBook(aChanged, aList.get(0));
    }
}
