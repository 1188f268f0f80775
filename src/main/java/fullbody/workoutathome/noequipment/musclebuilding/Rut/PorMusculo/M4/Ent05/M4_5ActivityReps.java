/*
 * Shows a fixed list of fifteen exercises as a no-timer workout screen, each row with a name, an
 * animated GIF and a count taken from the saved level. Tapping a row opens DetailActCls with that
 * exercise's title, description, GIF and video, and each row's check box re-runs a check on every
 * change. Once all fifteen boxes are checked, a bottom-sheet dialog appears with confetti, a
 * cool-down link, a share action and a reset. Screen text, counts and per-row data live in static
 * fields filled by onCreate, and both nested dialog classes read them later. So onCreate must run
 * before either dialog is built.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.M4HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Only onCreate fills the static fields below, so every dialog or row listener reads whatever the
 * most recent onCreate of any instance stored.
 */
public class M4_5ActivityReps extends AppCompatActivity {

    /**
     * Drawable and string resource IDs, not text. onCreate shows them at the top of the screen,
     * and DialogFinal and DialogInfo set them again as their own title and description.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;

    /**
     * Opened in onCreate and only read there, to choose the level that sets timeSerie and
     * timePause.
     */
    SharedPreferences sp;

    /**
     * Kept as Strings so they can go straight into TextView.setText. timeSerie fills every reps
     * row and the info dialog's exercise field, and timePause is shown only in DialogInfo.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Exercise names loaded from string resources in onCreate. Index N matches the row views
     * text0N, gif0N, reps0N and layoutEjer0N, and check box N.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;

    /**
     * Descriptions with the same index as the exercise names. Each is sent to DetailActCls under
     * the "desc" key when its row is tapped.
     */
    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;

    /**
     * Image sources taken from Gifs. Glide loads them into the row GIFs, and each is also sent to
     * DetailActCls under the "gif" key.
     */
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;

    /**
     * Video references copied from Videos. They are never shown on this screen, only sent to
     * DetailActCls under the "video" key.
     */
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;

    /**
     * Stays null until DialogFinal finds the view inside its dialog layout. rain() and the
     * dialog's tap listener both use it, so they work only after a DialogFinal has been built.
     */
    KonfettiView konfettiView = null;
    /**
     * Built from the logo drawable in DialogFinal and shared by the dialog's tap-triggered burst
     * and by rain(). It must be set before rain() runs.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * One per exercise row. validar() reads all fifteen and doItAgain() clears them, so both rely
     * on onCreate having assigned every field first.
     */
    CircleCheckBox checkBox01,checkBox02,checkBox03,checkBox04,checkBox05,checkBox06,checkBox07,checkBox08,checkBox09
            ,checkBox10,checkBox11,checkBox12,checkBox13,checkBox14,checkBox15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Locking the orientation before setContentView keeps the portrait-only layout from being
        // inflated twice on rotation.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        /*                 ********* Mis Componentes **********                */

        imagenFondo = R.drawable.hiit_08;
        // Stored in static fields rather than used only here, because DialogFinal and DialogInfo
        // show the same title and description later.
        textTitulo = R.string.musculo_5;
        textDesc = R.string.Desc_PorMusculo_40;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        // "Workout" must match the preference file name used wherever level1, level2 and level3
        // are written, or every flag reads as its default of false.
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        // Each flag sits in a one-element array, but only index 0 is ever read, so each array acts
        // as a plain boolean.
        boolean level1[] = {sp.getBoolean("level1", false)};
        boolean level2[] = {sp.getBoolean("level2", false)};
        boolean level3[] = {sp.getBoolean("level3", false)};

        // The first true flag wins, in the order level1, level2, level3. For example, level1 false
        // and level2 true gives timeSerie "35" and timePause "90", whatever level3 holds. If none
        // is true, both fields keep the values already held in these static fields, which start as
        // null.
        if (level1[0]) {timeSerie = "25"; timePause = "100";}
        else if (level2[0]) {timeSerie = "35"; timePause = "90";}
        else if (level3[0]) {timeSerie = "40"; timePause = "80";}

        /*              ********* Guarda acticidades extra **********             */

        ejercicio01 = getResources().getString(R.string.z24); desc01 = getResources().getString(R.string.Desc_z24);
        // Each line fills a name and its description from paired resources (zNN and Desc_zNN), so
        // the row title and the detail text stay matched.
        ejercicio02 = getResources().getString(R.string.z25); desc02 = getResources().getString(R.string.Desc_z25);
        ejercicio03 = getResources().getString(R.string.z26); desc03 = getResources().getString(R.string.Desc_z26);
        ejercicio04 = getResources().getString(R.string.z27); desc04 = getResources().getString(R.string.Desc_z27);
        ejercicio05 = getResources().getString(R.string.z29); desc05 = getResources().getString(R.string.Desc_z29);
        ejercicio06 = getResources().getString(R.string.z30); desc06 = getResources().getString(R.string.Desc_z30);
        ejercicio07 = getResources().getString(R.string.z31); desc07 = getResources().getString(R.string.Desc_z31);
        ejercicio08 = getResources().getString(R.string.z35); desc08 = getResources().getString(R.string.Desc_z35);
        ejercicio09 = getResources().getString(R.string.z36); desc09 = getResources().getString(R.string.Desc_z36);
        ejercicio10 = getResources().getString(R.string.z35); desc10 = getResources().getString(R.string.Desc_z35);
        ejercicio11 = getResources().getString(R.string.z45); desc11 = getResources().getString(R.string.Desc_z45);
        ejercicio12 = getResources().getString(R.string.z46); desc12 = getResources().getString(R.string.Desc_z46);
        ejercicio13 = getResources().getString(R.string.z47); desc13 = getResources().getString(R.string.Desc_z47);
        ejercicio14 = getResources().getString(R.string.z58); desc14 = getResources().getString(R.string.Desc_z58);
        ejercicio15 = getResources().getString(R.string.z78); desc15 = getResources().getString(R.string.Desc_z78);

        // The Gifs and Videos keys must follow the same zNN sequence as the string resources
        // above, or a row's animation and detail video would not match its name.
        gif01 = Gifs.z24; video01 = Videos.z24;
        gif02 = Gifs.z25; video02 = Videos.z25;
        gif03 = Gifs.z26; video03 = Videos.z26;
        gif04 = Gifs.z27; video04 = Videos.z27;
        gif05 = Gifs.z29; video05 = Videos.z29;
        gif06 = Gifs.z30; video06 = Videos.z30;
        gif07 = Gifs.z31; video07 = Videos.z31;
        gif08 = Gifs.z35; video08 = Videos.z35;
        gif09 = Gifs.z36; video09 = Videos.z36;
        gif10 = Gifs.z35; video10 = Videos.z35;
        gif11 = Gifs.z45; video11 = Videos.z45;
        gif12 = Gifs.z46; video12 = Videos.z46;
        gif13 = Gifs.z47; video13 = Videos.z47;
        gif14 = Gifs.z58; video14 = Videos.z58;
        gif15 = Gifs.z78; video15 = Videos.z78;

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        /*    ***************** GIF *******************   */

        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        // Glide ties each load to this activity, so requests still pending when the activity is
        // destroyed are dropped rather than delivered to detached views.
        Glide.with(M4_5ActivityReps.this).load(gif01).into(gifView01);

        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(M4_5ActivityReps.this).load(gif02).into(gifView02);

        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(M4_5ActivityReps.this).load(gif03).into(gifView03);

        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(M4_5ActivityReps.this).load(gif04).into(gifView04);

        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(M4_5ActivityReps.this).load(gif05).into(gifView05);

        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(M4_5ActivityReps.this).load(gif06).into(gifView06);

        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(M4_5ActivityReps.this).load(gif07).into(gifView07);

        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(M4_5ActivityReps.this).load(gif08).into(gifView08);

        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(M4_5ActivityReps.this).load(gif09).into(gifView09);

        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(M4_5ActivityReps.this).load(gif10).into(gifView10);

        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(M4_5ActivityReps.this).load(gif11).into(gifView11);

        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(M4_5ActivityReps.this).load(gif12).into(gifView12);

        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(M4_5ActivityReps.this).load(gif13).into(gifView13);

        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(M4_5ActivityReps.this).load(gif14).into(gifView14);

        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(M4_5ActivityReps.this).load(gif15).into(gifView15);

        ((TextView) findViewById(R.id.reps01)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps02)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps03)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps04)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps05)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps06)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps07)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps08)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps09)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps10)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps11)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps12)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps13)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps14)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps15)).setText(timeSerie);

        /*             ******* Layouts ************         */

        LinearLayout linearLayout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // Each LinearLayout is the tappable container for one exercise row. The fifteen listeners
        // below differ only in which numbered fields they send.
        LinearLayout linearLayout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout linearLayout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout linearLayout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout linearLayout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout linearLayout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout linearLayout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout linearLayout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout linearLayout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout linearLayout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout linearLayout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout linearLayout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout linearLayout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout linearLayout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout linearLayout15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        /*             ******* Click Layouts ***********          */

        linearLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // DetailActCls gets everything through extras, so the keys "titulo", "desc", "gif"
                // and "video" must match the names it reads.
                Intent intent = new Intent(M4_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);

                // The fields are read when the row is tapped, not when the listener is made. A
                // later onCreate in another instance that changes the statics changes what is
                // sent.
                M4_5ActivityReps.this.startActivity(intent);

            }
        });

        // Same as row 1, with the 02 fields. Each following block moves the index up by one,
        // through row 15.
        linearLayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M4_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);

                M4_5ActivityReps.this.startActivity(intent);

            }
        });

        linearLayout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M4_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);

                M4_5ActivityReps.this.startActivity(intent);

            }
        });

        linearLayout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M4_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);

                M4_5ActivityReps.this.startActivity(intent);

            }
        });

        linearLayout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M4_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);

                M4_5ActivityReps.this.startActivity(intent);

            }
        });

        linearLayout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M4_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);

                M4_5ActivityReps.this.startActivity(intent);

            }
        });

        linearLayout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M4_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);

                M4_5ActivityReps.this.startActivity(intent);

            }
        });

        linearLayout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M4_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);

                M4_5ActivityReps.this.startActivity(intent);

            }
        });

        linearLayout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M4_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);

                M4_5ActivityReps.this.startActivity(intent);

            }
        });

        linearLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M4_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);

                M4_5ActivityReps.this.startActivity(intent);

            }
        });

        linearLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M4_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);

                M4_5ActivityReps.this.startActivity(intent);

            }
        });

        linearLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M4_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);

                M4_5ActivityReps.this.startActivity(intent);

            }
        });

        linearLayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M4_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);

                M4_5ActivityReps.this.startActivity(intent);

            }
        });

        linearLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M4_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);

                M4_5ActivityReps.this.startActivity(intent);

            }
        });

        // The last row, index 15. A new row would need its own fields, views, listener, and check
        // box in validar() and doItAgain().
        linearLayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M4_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);

                M4_5ActivityReps.this.startActivity(intent);

            }
        });

        /*             ******* Botones ***********          */

        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button reuses the overridden onBackPressed, so closing and the system
                // back key both go to M4HomeActivity.
                onBackPressed();
            }
        });

        ((ImageView)findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The DialogMenu constructor is only given this activity, so whatever the menu
                // does starts inside that constructor.
                new DialogMenu(M4_5ActivityReps.this);
            }
        });

        ((ImageView)findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogInfo constructor builds and shows the dialog at once, and it reads
                // timeSerie and timePause, which must already be set above.
                new DialogInfo(M4_5ActivityReps.this);
            }
        });

        // The launch intent goes through onNewIntent, which this class does not override, so the
        // call runs only the inherited behavior.
        Intent intent = getIntent();
        onNewIntent(intent);

        /*                   ********** Check Box ***********                        */

        checkBox01 = (CircleCheckBox)findViewById(R.id.circle_check_box1);
        // The check boxes are looked up only after the listeners above are attached. Until these
        // lines run, validar() and doItAgain() would read null fields.
        checkBox02 = (CircleCheckBox)findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox)findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox)findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox)findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox)findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox)findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox)findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox)findViewById(R.id.circle_check_box9);
        checkBox10 = (CircleCheckBox)findViewById(R.id.circle_check_box10);
        checkBox11 = (CircleCheckBox)findViewById(R.id.circle_check_box11);
        checkBox12 = (CircleCheckBox)findViewById(R.id.circle_check_box12);
        checkBox13 = (CircleCheckBox)findViewById(R.id.circle_check_box13);
        checkBox14 = (CircleCheckBox)findViewById(R.id.circle_check_box14);
        checkBox15 = (CircleCheckBox)findViewById(R.id.circle_check_box15);

        // Each listener ignores the checked argument and re-runs the full fifteen-box check, so
        // checking and unchecking are both handled by validar().
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {

                // Any change can finish the set, so the check runs on every toggle, not only on
                // checks.
                validar();

            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {

                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {

                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {

                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {

                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {

                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {

                validar();
            }
        });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {

                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {

                validar();
            }
        });
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {

                validar();
            }
        });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {

                validar();
            }
        });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {

                validar();
            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {

                validar();
            }
        });
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {

                validar();
            }
        });
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {

                validar();
            }
        });

    }

    /**
     * Opens the completion dialog only when every one of the fifteen boxes is checked. The &&
     * chain stops at the first unchecked box. So with boxes 1 to 14 checked and 15 clear, nothing
     * opens, and checking 15 then opens the dialog.
     */
    public void validar() {

        if (checkBox01.isChecked()&& checkBox02.isChecked() && checkBox03.isChecked() &&
                checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked() &&
                checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() &&
                checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() &&
                checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {

            // A new Dialog is created on each call. The DialogFinal constructor builds it, starts
            // rain() and shows it.
            new DialogFinal(M4_5ActivityReps.this);

        }

    }

    /**
     * Called from DialogFinal's DoItAgain button to start the same workout over. Only the check
     * marks are cleared, so the texts, GIFs and counts stay as they are.
     */
    public void doItAgain(){

        // If setChecked fires the listener, validar() sees at least one clear box and opens no
        // dialog, so this reset cannot reopen the completion dialog.
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox08.setChecked(false);
        checkBox09.setChecked(false);
        checkBox10.setChecked(false);
        checkBox11.setChecked(false);
        checkBox12.setChecked(false);
        checkBox13.setChecked(false);
        checkBox14.setChecked(false);
        checkBox15.setChecked(false);

    }

    /**
     * Replaces the default back behavior, so leaving this screen always lands on M4HomeActivity
     * instead of whatever screen came before.
     */
    @Override
    public void onBackPressed() {
        // finish() runs before startActivity. Both are requests to the framework, so this activity
        // still closes and the home screen opens next.
        finish();
        startActivity(new Intent(M4_5ActivityReps.this, M4HomeActivity.class));
    }

    /*      ****************  Confetti Lluvia  ******************     */

    public void rain() {
        // The emitter runs 5 seconds at 100 particles per second, about 500 in all. It draws on
        // konfettiView and drawableShape, which only DialogFinal sets, so this must not run before
        // a DialogFinal is built.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Particles start anywhere along the top edge, from relative x 0.0 to 1.0 at y 0.0, with a
        // random direction (spread 360) and speed 0 to 15. They mix squares, circles and the logo
        // shape.
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    /**
     * Completion dialog opened from validar(). Its constructor sets up the views, listeners and
     * confetti, and it also writes the outer konfettiView and drawableShape fields that rain()
     * reads.
     */
    public class DialogFinal {

        DialogFinal(Context context) {
            // A fresh local Dialog per construction. The button listeners capture it as final so
            // they can dismiss this same instance.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or an outside tap dismisses it without clearing the boxes,
            // unlike DoItAgain.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            // Full width and content height, set after setContentView so it applies to the
            // inflated layout.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Writes straight into the window attributes before show(), so the enter and exit
            // animation comes from R.style.DialogAnimation.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Bottom gravity together with the full width makes the dialog sit as a sheet along
            // the screen's lower edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.tTittle)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.tDesc)).setText(textDesc);
            ((ImageView) dialog.findViewById(R.id.trofeo)).startAnimation(
                    AnimationUtils.loadAnimation(context, R.anim.breath));

            ((Button) dialog.findViewById(R.id.buttonSalir)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog. The boxes stay checked, so unchecking and rechecking
                    // any box opens a new completion dialog.
                    dialog.dismiss();
                }
            });

            ((Button) dialog.findViewById(R.id.buttonStretching)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the cool-down screen without dismissing the dialog or finishing this
                    // activity, so both are still there on return.
                    context.startActivity(new Intent(context, CoolDownAct.class));

                }
            });

            ((Button) dialog.findViewById(R.id.DoItAgain)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The boxes are reset before dismiss, so the list is already clear when the
                    // sheet slides away.
                    doItAgain();
                    dialog.dismiss();

                }
            });

            ((ImageButton) dialog.findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A plain-text ACTION_SEND with the url_App string, wrapped in a chooser so
                    // the user picks the target app each time.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));
                }
            });

            // Confetti Emisor
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Assigned to the outer field, not a local, because rain() reads drawableShape for its
            // shape list.
            drawableShape = new Shape.DrawableShape(drawable, true);
            // The outer konfettiView now points into this dialog's layout, and it is replaced each
            // time a new DialogFinal is built.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // 50 per second for 5 seconds gives about 250 particles per tap, each living 2000 ms.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // Angle 270 with spread 90, from the top edge between relative x 0.0 and 1.0, speed 1
            // to 5. These are small rectangles (0.2f) and the logo shape.
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti view starts the same prepared party again, so repeated taps
            // add more bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // Runs only after konfettiView and drawableShape are assigned above. Moving this call
            // earlier would hand rain() the previous dialog's view or null.
            rain();

            // Shown last, after every view and listener is set, so the dialog appears fully
            // configured while the rain is already running.
            dialog.show();
        }

    }

    /**
     * Info sheet for the screen's menu-free info button. It uses the same bottom-sheet window
     * setup as DialogFinal and fills its text from the static fields set in onCreate.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            // Built again on each tap of buttonInfo, so it always shows the current static values,
            // including timeSerie and timePause from the level chosen in onCreate.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);

            ((TextView) dialog.findViewById(R.id.textCoach)).setText(R.string.espacio);
            ((TextView) dialog.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);
            ((ImageView) dialog.findViewById(R.id.ImgCoach)).setImageResource(R.drawable.ic_coach_reps);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses. The dialog changes no state in the activity.
                    dialog.dismiss();
                }
            });

            // Shown at the end of the constructor, so creating a DialogInfo is enough to display
            // it, and callers keep no reference to it.
            dialog.show();
        }
    }
}
