/*
 * Shows day 6 of a workout plan as a list of 15 exercises and tracks which of them the user has
 * ticked off. onCreate picks the work and rest values from the level flags stored under the
 * "Plan2" preferences. It copies each exercise's name, description, GIF and video into static
 * fields, fills the rows from them, and hooks up a tap handler, an info dialog and a checkbox per
 * row. Every checkbox change runs validar, which opens the completion dialog once all 15 are
 * checked. That dialog stores the confetti view and logo shape in instance fields so rain can play
 * the opening burst, and doItAgain clears the boxes for a new round.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6;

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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5.Plan5Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8.Plan8Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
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
 * Fields are public static, so they are shared by every instance of this activity. Each onCreate
 * overwrites them, and the dialogs and tap handlers read whatever they hold at the moment they
 * run.
 */
public class Dia06ActReps extends AppCompatActivity {
    /**
     * Work and rest values kept as text so they can go straight into TextViews. Both are set only
     * by the level chain in onCreate and read by the rep labels and DialogInfo.
     */
    public static String timeSerie, timePause;
    /**
     * Day label, shown as text on the screen and in the info dialog.
     */
    public static String nDia;
    /**
     * Fields numbered 01 to 15 follow list order: suffix N pairs with the views textN, gifN,
     * repsN, layoutEjerN and circle_check_boxN.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Android resource ids (string or drawable) rather than text, so they are passed to setText or
     * setImageResource, which resolve them.
     */
    public static int imagenFondo, textDia, textPlanes, textDesc, textCoach, textRutina;
    /**
     * Preferences handle, fetched again in onBackPressed with the same file name and keys.
     */
    SharedPreferences sp;
    /**
     * One checkbox per exercise row; validar needs all 15 checked at once.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked before the layout is inflated, so the list always opens in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes_reps);
        // Day metadata is assigned before any view is filled, because the views and DialogInfo
        // read these static fields.
        nDia = "6";
        textDia = R.string.dia6;
        textRutina = R.string.Lower_Body;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = R.drawable.hiit_08;
        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);
        TextView tittle = findViewById(R.id.titulo);
        tittle.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textDias = findViewById(R.id.textDia);
        textDias.setText(nDia);

        // The level flags live in the "Plan2" file; onBackPressed reads the same keys to pick the
        // screen to return to.
        sp = getSharedPreferences("Plan2", MODE_PRIVATE);
        // level1 defaults to true and the others to false, so a device that has never stored a
        // level is treated as beginner.
        boolean[] levelBeg = {sp.getBoolean("level1", true)};
        boolean[] levelInt = {sp.getBoolean("level2", false)};
        boolean[] levelAdv = {sp.getBoolean("level3", false)};
        // The first true flag wins, so beginner outranks the others even if several are set.
        // Beginner gives 20 work and 80 rest, intermediate 25 and 70, advanced 60 and 30 in that
        // order of rest then work. If all three are false, neither field is assigned and both keep
        // whatever the static fields already held.
        if (levelBeg[0]) {
            timePause = "80";
            timeSerie = "20";
        } else if (levelInt[0]) {
            timePause = "70";
            timeSerie = "25";
        } else if (levelAdv[0]) {
            timePause = "60";
            timeSerie = "30";
        }
        // Name and description come from localized string resources; the GIF and video values come
        // from the static constants in Gifs and Videos under the same key.
        ejercicio01 = getResources().getString(R.string.z46);
        desc01 = getResources().getString(R.string.Desc_z46);
        gif01 = Gifs.z46;
        video01 = Videos.z46;

        ejercicio02 = getResources().getString(R.string.z47);
        desc02 = getResources().getString(R.string.Desc_z47);
        gif02 = Gifs.z47;
        video02 = Videos.z47;

        ejercicio03 = getResources().getString(R.string.z48);
        desc03 = getResources().getString(R.string.Desc_z48);
        gif03 = Gifs.z48;
        video03 = Videos.z48;

        ejercicio04 = getResources().getString(R.string.z49);
        desc04 = getResources().getString(R.string.Desc_z49);
        gif04 = Gifs.z49;
        video04 = Videos.z49;

        ejercicio05 = getResources().getString(R.string.z50);
        desc05 = getResources().getString(R.string.Desc_z50);
        gif05 = Gifs.z50;
        video05 = Videos.z50;

        ejercicio06 = getResources().getString(R.string.z51);
        desc06 = getResources().getString(R.string.Desc_z51);
        gif06 = Gifs.z51;
        video06 = Videos.z51;

        ejercicio07 = getResources().getString(R.string.z53);
        desc07 = getResources().getString(R.string.Desc_z53);
        gif07 = Gifs.z53;
        video07 = Videos.z53;

        ejercicio08 = getResources().getString(R.string.z62);
        desc08 = getResources().getString(R.string.Desc_z62);
        gif08 = Gifs.z62;
        video08 = Videos.z62;

        ejercicio09 = getResources().getString(R.string.z76);
        desc09 = getResources().getString(R.string.Desc_z76);
        gif09 = Gifs.z76;
        video09 = Videos.z76;

        ejercicio10 = getResources().getString(R.string.z77);
        desc10 = getResources().getString(R.string.Desc_z77);
        gif10 = Gifs.z77;
        video10 = Videos.z77;

        ejercicio11 = getResources().getString(R.string.z78);
        desc11 = getResources().getString(R.string.Desc_z78);
        gif11 = Gifs.z78;
        video11 = Videos.z78;

        ejercicio12 = getResources().getString(R.string.z79);
        desc12 = getResources().getString(R.string.Desc_z79);
        gif12 = Gifs.z79;
        video12 = Videos.z79;

        ejercicio13 = getResources().getString(R.string.z84);
        desc13 = getResources().getString(R.string.Desc_z84);
        gif13 = Gifs.z84;
        video13 = Videos.z84;

        ejercicio14 = getResources().getString(R.string.z85);
        desc14 = getResources().getString(R.string.Desc_z85);
        gif14 = Gifs.z85;
        video14 = Videos.z85;

        ejercicio15 = getResources().getString(R.string.z87);
        desc15 = getResources().getString(R.string.Desc_z87);
        gif15 = Gifs.z87;
        video15 = Videos.z87;

        // Row titles take the localized names gathered above, in the same 01 to 15 order.
        TextView tTittle = findViewById(R.id.text01);
        tTittle.setText(ejercicio01);
        TextView tTittle02 = findViewById(R.id.text02);
        tTittle02.setText(ejercicio02);
        TextView tTittle03 = findViewById(R.id.text03);
        tTittle03.setText(ejercicio03);
        TextView tTittle04 = findViewById(R.id.text04);
        tTittle04.setText(ejercicio04);
        TextView tTittle05 = findViewById(R.id.text05);
        tTittle05.setText(ejercicio05);
        TextView tTittle06 = findViewById(R.id.text06);
        tTittle06.setText(ejercicio06);
        TextView tTittle07 = findViewById(R.id.text07);
        tTittle07.setText(ejercicio07);
        TextView tTittle08 = findViewById(R.id.text08);
        tTittle08.setText(ejercicio08);

        TextView tTittle09 = findViewById(R.id.text09);
        tTittle09.setText(ejercicio09);
        TextView tTittle10 = findViewById(R.id.text10);
        tTittle10.setText(ejercicio10);
        TextView tTittle11 = findViewById(R.id.text11);
        tTittle11.setText(ejercicio11);
        TextView tTittle12 = findViewById(R.id.text12);
        tTittle12.setText(ejercicio12);
        TextView tTittle13 = findViewById(R.id.text13);
        tTittle13.setText(ejercicio13);
        TextView tTittle14 = findViewById(R.id.text14);
        tTittle14.setText(ejercicio14);
        TextView tTittle15 = findViewById(R.id.text15);
        tTittle15.setText(ejercicio15);

        // Glide loads each GIF value into its GifImageView asynchronously, tied to this activity's
        // lifecycle, so onCreate does not wait for the images.
        GifImageView gifi01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifi01);
        GifImageView gifi02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifi02);
        GifImageView gifi03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifi03);
        GifImageView gifi04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifi04);
        GifImageView gifi05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifi05);
        GifImageView gifi06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifi06);
        GifImageView gifi07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifi07);
        GifImageView gifi08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifi08);
        GifImageView gifi09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifi09);
        GifImageView gifi10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifi10);
        GifImageView gifi11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifi11);
        GifImageView gifi12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifi12);
        GifImageView gifi13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifi13);
        GifImageView gifi14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifi14);
        GifImageView gifi15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifi15);

        // Every row shows the same count, the level's timeSerie; for an intermediate user all 15
        // labels read 25.
        TextView reps01 = findViewById(R.id.reps01);
        reps01.setText(timeSerie);
        TextView reps02 = findViewById(R.id.reps02);
        reps02.setText(timeSerie);
        TextView reps03 = findViewById(R.id.reps03);
        reps03.setText(timeSerie);
        TextView reps04 = findViewById(R.id.reps04);
        reps04.setText(timeSerie);
        TextView reps05 = findViewById(R.id.reps05);
        reps05.setText(timeSerie);
        TextView reps06 = findViewById(R.id.reps06);
        reps06.setText(timeSerie);
        TextView reps07 = findViewById(R.id.reps07);
        reps07.setText(timeSerie);
        TextView reps08 = findViewById(R.id.reps08);
        reps08.setText(timeSerie);

        TextView reps09 = findViewById(R.id.reps09);
        reps09.setText(timeSerie);
        TextView reps10 = findViewById(R.id.reps10);
        reps10.setText(timeSerie);
        TextView reps11 = findViewById(R.id.reps11);
        reps11.setText(timeSerie);
        TextView reps12 = findViewById(R.id.reps12);
        reps12.setText(timeSerie);
        TextView reps13 = findViewById(R.id.reps13);
        reps13.setText(timeSerie);
        TextView reps14 = findViewById(R.id.reps14);
        reps14.setText(timeSerie);
        TextView reps15 = findViewById(R.id.reps15);
        reps15.setText(timeSerie);


        // Tapping a row opens the detail screen for that exercise. The handler reads the static
        // fields when the tap happens, not when it is registered.
        final LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        layoutEjer01.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // DetailActCls gets four string extras under the keys titulo, desc, gif and video.
                // Each later row repeats this exact set with its own suffix, so any key change
                // must be made in all 15 handlers.
                Intent detailAct = new Intent(Dia06ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio01);
                detailAct.putExtra("desc", desc01);
                detailAct.putExtra("gif", gif01);
                detailAct.putExtra("video", video01);
                startActivity(detailAct);

            }
        });

        // Same detail launch as row 01, using the 02 fields.
        final LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        layoutEjer02.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent detailAct = new Intent(Dia06ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio02);
                detailAct.putExtra("desc", desc02);
                detailAct.putExtra("gif", gif02);
                detailAct.putExtra("video", video02);
                startActivity(detailAct);

            }
        });

        // Same detail launch, using the 03 fields.
        final LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        layoutEjer03.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent detailAct = new Intent(Dia06ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio03);
                detailAct.putExtra("desc", desc03);
                detailAct.putExtra("gif", gif03);
                detailAct.putExtra("video", video03);
                startActivity(detailAct);

            }
        });

        final LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        layoutEjer04.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent detailAct = new Intent(Dia06ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio04);
                detailAct.putExtra("desc", desc04);
                detailAct.putExtra("gif", gif04);
                detailAct.putExtra("video", video04);
                startActivity(detailAct);

            }
        });

        final LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        layoutEjer05.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent detailAct = new Intent(Dia06ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio05);
                detailAct.putExtra("desc", desc05);
                detailAct.putExtra("gif", gif05);
                detailAct.putExtra("video", video05);
                startActivity(detailAct);

            }
        });

        // Rows 04 through 15 follow the same pattern with their own numbered fields.
        final LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        layoutEjer06.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent detailAct = new Intent(Dia06ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio06);
                detailAct.putExtra("desc", desc06);
                detailAct.putExtra("gif", gif06);
                detailAct.putExtra("video", video06);
                startActivity(detailAct);

            }
        });

        final LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        layoutEjer07.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent detailAct = new Intent(Dia06ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio07);
                detailAct.putExtra("desc", desc07);
                detailAct.putExtra("gif", gif07);
                detailAct.putExtra("video", video07);
                startActivity(detailAct);

            }
        });

        final LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        layoutEjer08.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent detailAct = new Intent(Dia06ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio08);
                detailAct.putExtra("desc", desc08);
                detailAct.putExtra("gif", gif08);
                detailAct.putExtra("video", video08);
                startActivity(detailAct);

            }
        });

        final LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        layoutEjer09.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent detailAct = new Intent(Dia06ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio09);
                detailAct.putExtra("desc", desc09);
                detailAct.putExtra("gif", gif09);
                detailAct.putExtra("video", video09);
                startActivity(detailAct);

            }
        });

        final LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        layoutEjer10.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent detailAct = new Intent(Dia06ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio10);
                detailAct.putExtra("desc", desc10);
                detailAct.putExtra("gif", gif10);
                detailAct.putExtra("video", video10);
                startActivity(detailAct);

            }
        });

        final LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        layoutEjer11.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent detailAct = new Intent(Dia06ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio11);
                detailAct.putExtra("desc", desc11);
                detailAct.putExtra("gif", gif11);
                detailAct.putExtra("video", video11);
                startActivity(detailAct);

            }
        });

        final LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        layoutEjer12.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent detailAct = new Intent(Dia06ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio12);
                detailAct.putExtra("desc", desc12);
                detailAct.putExtra("gif", gif12);
                detailAct.putExtra("video", video12);
                startActivity(detailAct);

            }
        });

        final LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        layoutEjer13.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent detailAct = new Intent(Dia06ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio13);
                detailAct.putExtra("desc", desc13);
                detailAct.putExtra("gif", gif13);
                detailAct.putExtra("video", video13);
                startActivity(detailAct);

            }
        });

        final LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        layoutEjer14.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent detailAct = new Intent(Dia06ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio14);
                detailAct.putExtra("desc", desc14);
                detailAct.putExtra("gif", gif14);
                detailAct.putExtra("video", video14);
                startActivity(detailAct);

            }
        });

        // Last row; its extras come from the 15 fields, the final entries in the list.
        final LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);
        layoutEjer15.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent detailAct = new Intent(Dia06ActReps.this, DetailActCls.class);
                detailAct.putExtra("titulo", ejercicio15);
                detailAct.putExtra("desc", desc15);
                detailAct.putExtra("gif", gif15);
                detailAct.putExtra("video", video15);
                startActivity(detailAct);

            }
        });

        // The close icon uses the same path as the system back action, so it also reopens the plan
        // screen that matches the level.
        ImageView buttClose = findViewById(R.id.buttonClose);
        buttClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new DialogMenu is created on every tap and the instance is not kept; showing
                // it is left to that class.
                new DialogMenu(Dia06ActReps.this);
            }
        });
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogInfo builds and shows its dialog inside its constructor, so creating it is
                // all a tap has to do.
                new DialogInfo(Dia06ActReps.this);
            }
        });
        Intent intent = getIntent();
        // Passes the launch intent to onNewIntent by hand; this class does not override that
        // method, so it runs the inherited one.
        onNewIntent(intent);

        //VALIDAR LOS CHECKBOX
        this.checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        // Checkboxes are looked up and kept in fields, because validar and doItAgain use them long
        // after onCreate returns.
        this.checkBox02 = (CircleCheckBox) findViewById(R.id.circle_check_box2);
        this.checkBox03 = (CircleCheckBox) findViewById(R.id.circle_check_box3);
        this.checkBox04 = (CircleCheckBox) findViewById(R.id.circle_check_box4);
        this.checkBox05 = (CircleCheckBox) findViewById(R.id.circle_check_box5);
        this.checkBox06 = (CircleCheckBox) findViewById(R.id.circle_check_box6);
        this.checkBox07 = (CircleCheckBox) findViewById(R.id.circle_check_box7);
        this.checkBox08 = (CircleCheckBox) findViewById(R.id.circle_check_box8);

        this.checkBox09 = (CircleCheckBox) findViewById(R.id.circle_check_box9);
        this.checkBox10 = (CircleCheckBox) findViewById(R.id.circle_check_box10);
        this.checkBox11 = (CircleCheckBox) findViewById(R.id.circle_check_box11);
        this.checkBox12 = (CircleCheckBox) findViewById(R.id.circle_check_box12);
        this.checkBox13 = (CircleCheckBox) findViewById(R.id.circle_check_box13);
        this.checkBox14 = (CircleCheckBox) findViewById(R.id.circle_check_box14);
        this.checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);


        // Every checkbox gets its own listener that ignores isChecked and calls validar, which
        // rechecks all 15 boxes.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        // Same listener as box 01; the changed box makes no difference, since validar reads every
        // box again.
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        // Last of the 15 identical listeners; adding a row needs a matching field, lookup,
        // listener and clause in validar and doItAgain.
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

    }

    //DIALOG INFO
    public class DialogInfo {
        //region Custom Dialog Info

        DialogInfo(final Context context1) {

            // Bottom sheet style dialog that sums up the day's settings. It is built on the
            // context passed in, here the activity.
            final Dialog dialog = new Dialog(context1);

            // The title bar has to be removed before setContentView, because the window feature
            // must be requested before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the shape of the layout show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Full width and content height, with the window anchored to the bottom so the entry
            // animation comes up from the lower edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Fields are read from the outer activity's statics, so the dialog shows the values
            // from the most recent onCreate.
            TextView tDia = dialog.findViewById(R.id.textDia);
            tDia.setText(nDia);

            TextView tPlanes = dialog.findViewById(R.id.textPlanes);
            tPlanes.setText(textPlanes);

            TextView tRutina = dialog.findViewById(R.id.textRutina);
            tRutina.setText(textRutina);

            TextView tDesc = dialog.findViewById(R.id.textDesc);
            tDesc.setText(textDesc);

            // Work and rest are shown as the raw level strings, for example 30 and 60 for
            // advanced.
            TextView texTime = dialog.findViewById(R.id.textTimeEx);
            texTime.setText(timeSerie);

            TextView tiempRest = dialog.findViewById(R.id.textTimeRest);
            tiempRest.setText(timePause);

            // Swaps in the rep wording and coach icon for this layout's label and image.
            TextView texTimeReps = dialog.findViewById(R.id.tittle_time_reps);
            texTimeReps.setText(R.string.hint_reps);

            ImageView imgCoach = dialog.findViewById(R.id.ImgCoach);
            imgCoach.setImageResource(R.drawable.ic_coach_reps);

            // OK only dismisses. The dialog is also cancelable, so back or an outside tap closes
            // it as well.
            Button buttOk = dialog.findViewById(R.id.buttonOk);
            buttOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Shown last, after every view and listener has been set up.
            dialog.show();
        }
    }
//endregion

    //VALIDAR LOS CHECKBOX
    public void validar() {

        // Passes only when all 15 boxes are checked; short-circuit evaluation stops at the first
        // unchecked one. It runs after every change, so checking the final box opens the dialog.
        // Checking a box that is already checked could open it again while all stay checked.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {
            // The instance is not stored; its constructor shows the dialog.
            new DialogFinal(Dia06ActReps.this);
        }
    }

    //Dialog Final
    public class DialogFinal {
        /**
         * Completion dialog with a trophy, exit, stretching, repeat and share actions, plus
         * confetti. It has a side effect on the outer activity: it sets konfettiView and
         * drawableShape, which rain depends on.
         */
        DialogFinal(final Context context) {

            // Uses the same bottom-anchored, full-width, transparent setup as DialogInfo, with the
            // dialog_final layout.
            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Title and description use the day's routine and description resources, stored as
            // static ids by onCreate.
            TextView tRutina = dialog.findViewById(R.id.tTittle);
            tRutina.setText(textRutina);

            TextView tDesc = dialog.findViewById(R.id.tDesc);
            tDesc.setText(textDesc);

            //Añado animaión al trofeo
            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // The breath animation starts on the trophy before the dialog is shown, so it is
            // already running when the dialog appears.
            Animation animationX = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(animationX);

            // Exit only closes the dialog; the checked boxes stay as they are.
            Button buttSalir = dialog.findViewById(R.id.buttonSalir);
            buttSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            Button buttStretching = dialog.findViewById(R.id.buttonStretching);
            buttStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the cool-down screen without dismissing this dialog or finishing the
                    // activity, so both are still there when the user returns.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            // Clears every checkbox before dismissing. The first box is cleared first, so any
            // validar run during the reset finds an unchecked box and cannot reopen this dialog.
            Button doItAgain = dialog.findViewById(R.id.DoItAgain);
            doItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton buttShare = dialog.findViewById(R.id.buttonShare);
            buttShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The shared text is the url_App string resource, sent as plain text through a
                    // system chooser titled Share with.
                    String share = context.getResources().getString(R.string.url_App);

                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, share);
                    context.startActivity(Intent.createChooser(intent, "Share with"));
                }
            });


            // The logo drawable becomes a confetti shape. It is stored in the activity field so
            // rain can use it too.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Stored in the activity field because rain calls start on it and has no other way to
            // reach this dialog's view.
            konfettiView = dialog.findViewById(R.id.konfettiView);

            // Emits for 5 seconds at 50 per second, about 250 pieces per burst.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // Aimed at 270 degrees with a 90 degree spread, speed 1 to 5, each piece living 2000
            // ms. Pieces are thin rectangles and the logo, emitted from anywhere along the top
            // edge, x from 0 to 1 at y 0.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti area starts this same party again, so repeated taps add
            // more confetti.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // rain must run after konfettiView and drawableShape are set just above; called before
            // that, konfettiView would still be null.
            rain();
            dialog.show();
        }
    }

    /**
     * Starts the opening confetti on the view stored by DialogFinal. It must not be called before
     * a DialogFinal has been built, because both fields start out null.
     */
    public void rain() {
        // Emits for 5 seconds at 100 per second, about 500 pieces, twice the rate of the tap
        // burst.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Pieces fly in any direction with a 360 degree spread at speed 0 to 15, in four colors.
        // Shapes are squares, circles and the logo, and they come from across the top edge between
        // the two relative positions.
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
     * Unchecks all 15 boxes so the day can be done again. If the library notifies listeners on
     * setChecked, each call runs validar, which finds an unchecked box and does nothing.
     */
    public void doItAgain() {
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
     * Null until the first DialogFinal is built. After that it points at the most recent dialog's
     * confetti view.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo shape shared by the tap burst and rain, replaced each time a DialogFinal is built.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * Replaces the default back behaviour: it closes this screen and opens the plan overview for
     * the level.
     */
    @Override
    public void onBackPressed() {
        // finish only marks the activity to close, so the code below still runs and starts the
        // next screen.
        finish();
        // Uses the same keys and defaults as onCreate, so a level change made meanwhile is picked
        // up here.
        sp = getSharedPreferences("Plan2", MODE_PRIVATE);
        boolean[] levelBeg = {sp.getBoolean("level1", true)};
        boolean[] levelInt = {sp.getBoolean("level2", false)};
        boolean[] levelAdv = {sp.getBoolean("level3", false)};
        // The first true flag decides: beginner opens Plan2Act, intermediate Plan5Act, advanced
        // Plan8Act. If all three flags are false, no activity is started and the screen just
        // closes.
        if (levelBeg[0]) {
            startActivity(new Intent(Dia06ActReps.this, Plan2Act.class));
        } else if (levelInt[0]) {
            startActivity(new Intent(Dia06ActReps.this, Plan5Act.class));
        } else if (levelAdv[0]) {
            startActivity(new Intent(Dia06ActReps.this, Plan8Act.class));
        }
    }
}
