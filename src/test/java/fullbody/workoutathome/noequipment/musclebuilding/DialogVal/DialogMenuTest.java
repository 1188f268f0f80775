/*
 * Robolectric tests that open MainActivity's menu dialog and follow each button to the dialog or
 * started Intent it leads to. Each test builds a fresh activity and constructs DialogMenu against
 * it. The test relies on that constructor putting the menu on screen, because after every click it
 * reads ShadowDialog.getLatestDialog(). The order of clicks therefore decides which dialog each
 * lookup reaches.
 */
package fullbody.workoutathome.noequipment.musclebuilding.DialogVal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogMenuTest {

    /** Menu sheet → rating sheet: five stars opens the store page, fewer stars the comments sheet. */
    @Test
    public void menuOpensRatingWhichSendsByStars() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The instance is not kept. The menu is reached through ShadowDialog.getLatestDialog(),
        // which returns the dialog most recently shown.
        new DialogMenu(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonValorar).performClick();
        // This is read right after the Valorar click, so the latest dialog is now the rating sheet
        // and no longer the menu.
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());

        rating.findViewById(R.id.star_5).performClick();
        rating.findViewById(R.id.buttonValidar).performClick();
        // getNextStartedActivity returns and removes a start recorded by the shadow activity. The
        // five-star path must have recorded an ACTION_VIEW Intent whose data is the url_App
        // string.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.url_App), store.getDataString());

        // The same rating sheet is reused here: after five stars, picking two stars and validating
        // again must lead somewhere else.
        rating.findViewById(R.id.star_2).performClick();
        rating.findViewById(R.id.buttonValidar).performClick();
        Dialog comments = ShadowDialog.getLatestDialog();
        // The identity check against rating shows that a new dialog was shown, and not just that
        // the rating sheet changed its content.
        assertTrue(comments != rating && comments.findViewById(R.id.comentario) != null);
    }

    /** Five stars tapped again steps back to four: Validar then leads to the comments sheet, not the store. */
    @Test
    public void fiveStarsTappedAgainLeadToComments() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new DialogMenu(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonValorar).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();

        rating.findViewById(R.id.star_5).performClick();
        // The second tap on star_5 is the case under test. The button text is checked before
        // Validar, so a wrong rating fails here before any navigation happens.
        rating.findViewById(R.id.star_5).performClick();
        assertEquals(activity.getString(R.string.puntuar), ((Button) rating.findViewById(R.id.buttonValidar)).getText().toString());
        rating.findViewById(R.id.buttonValidar).performClick();
        // This drains every recorded start, since launching MainActivity may have queued some.
        // None may be a view Intent, which is how the store page opened in the first test.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            assertNotEquals(Intent.ACTION_VIEW, i.getAction());
        }
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.comentario));
    }

    /** The menu's premium entry opens the subscriptions screen. */
    @Test
    public void menuOpensSubscriptions() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new DialogMenu(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPremium).performClick();
        // Class names are compared because the started Intent only carries a ComponentName, not a
        // Class object.
        assertEquals(SubsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
