/*
 * Shows one fixed routine of fifteen exercises. Each row has a name, an animated image and a
 * repetition count, and the count comes from a difficulty flag read from shared preferences.
 * onCreate fills public static fields: names, descriptions, gif and video references, the rep and
 * rest values and the title resource ids. The row click handlers, DialogInfo and DialogFinal read
 * those fields later. Each circle checkbox calls validar when it changes, and once all fifteen are
 * checked DialogFinal opens, starts confetti through rain and can reset the boxes through
 * doItAgain. Going back finishes this screen and starts WokoutsActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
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
 * Hosts the exercise list, its fifteen completion checkboxes and the inner dialog classes. The
 * dialog classes are non-static so they can reach this activity's fields and methods.
 */
public class Ent13ActivityReps extends AppCompatActivity {

    /**
     * Slot numbers 01 to 15 match row numbers in the layout, so a row's click handler reads the
     * four fields with its own suffix. Because the fields are static, they hold whatever the most
     * recent onCreate wrote, and they stay null until one has run.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * Repetition count shown in every row and in the info dialog. It is assigned only when one of
     * the three level flags is true. Otherwise it keeps any earlier value, or stays null if none
     * was ever set.
     */
    public static String timeSerie;
    /**
     * Rest value paired with timeSerie. It is set by the same level branch and is displayed only
     * by DialogInfo.
     */
    public static String timePause;

    /**
     * All fifteen boxes must be checked for validar to open the completion dialog, and doItAgain
     * unchecks every one of them.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05;
    CircleCheckBox checkBox06, checkBox07, checkBox08, checkBox09, checkBox10;
    CircleCheckBox checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Stays null until a DialogFinal is constructed, which looks it up in the dialog layout. rain
     * dereferences it, so rain works only after that assignment.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo-based confetti shape, created inside DialogFinal and reused by both the tap burst and
     * rain.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * Android resource ids, not text. They are stored statically so DialogFinal and DialogInfo can
     * show the same title and description as the header.
     */
    public static int textTitulo, textDesc, textCoach, imagenFondo;
    /**
     * Handle to the "Workout" preferences file, opened in onCreate to read the difficulty flags.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // Resource ids for this routine's header image, title, description and coach text, chosen
        // here once per creation.
        imagenFondo = R.drawable.clases_13;
        textTitulo = R.string.clases_13;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;

        // The header views are filled from the ids set just above, so those assignments must come
        // first.
        ImageView image = (ImageView) findViewById(R.id.image);
        TextView titulo = (TextView) findViewById(R.id.titulo);
        TextView desc = (TextView) findViewById(R.id.desc);

        image.setImageResource(imagenFondo);
        titulo.setText(textTitulo);
        desc.setText(textDesc);

        // Private preferences file whose boolean keys level1, level2 and level3 decide the rep and
        // rest values. Missing keys read as false.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // Each flag is held in a one-element array and only index 0 is ever read.
        boolean[] level1 = new boolean[1];
        level1[0] = sp.getBoolean("level1", false);

        boolean[] level2 = new boolean[1];
        level2[0] = sp.getBoolean("level2", false);

        boolean[] level3 = new boolean[1];
        level3[0] = sp.getBoolean("level3", false);

        // The first true flag wins, so level1 takes priority over level2 and level2 over level3.
        // For example, with level1 false and level2 true, each row shows "20" and the info dialog
        // shows "60" as rest. If no flag is true, neither field is touched.
        if (level1[0]) {
            timeSerie = "15";
            timePause = "65";
        } else if (level2[0]) {
            timeSerie = "20";
            timePause = "60";
        } else if (level3[0]) {
            timeSerie = "25";
            timePause = "50";
        }


        // Every slot fills four parallel fields from one exercise key: a localized name and
        // description from string resources, plus gif and video references from the Gifs and
        // Videos constants. The slot order here is the order of rows on screen.
        ejercicio01 = getResources().getString(R.string.z15);
        desc01 = getResources().getString(R.string.Desc_z15);
        gif01 = Gifs.z15;
        video01 = Videos.z15;

        ejercicio02 = getResources().getString(R.string.z38);
        desc02 = getResources().getString(R.string.Desc_z38);
        gif02 = Gifs.z38;
        video02 = Videos.z38;

        ejercicio03 = getResources().getString(R.string.z45);
        desc03 = getResources().getString(R.string.Desc_z45);
        gif03 = Gifs.z45;
        video03 = Videos.z45;

        ejercicio04 = getResources().getString(R.string.z52);
        desc04 = getResources().getString(R.string.Desc_z52);
        gif04 = Gifs.z52;
        video04 = Videos.z52;

        ejercicio05 = getResources().getString(R.string.z55);
        desc05 = getResources().getString(R.string.Desc_z55);
        gif05 = Gifs.z55;
        video05 = Videos.z55;

        ejercicio06 = getResources().getString(R.string.z40);
        desc06 = getResources().getString(R.string.Desc_z40);
        gif06 = Gifs.z40;
        video06 = Videos.z40;

        ejercicio07 = getResources().getString(R.string.z64);
        desc07 = getResources().getString(R.string.Desc_z64);
        gif07 = Gifs.z64;
        video07 = Videos.z64;

        ejercicio08 = getResources().getString(R.string.z23);
        desc08 = getResources().getString(R.string.Desc_z23);
        gif08 = Gifs.z23;
        video08 = Videos.z23;

        ejercicio09 = getResources().getString(R.string.z73);
        desc09 = getResources().getString(R.string.Desc_z73);
        gif09 = Gifs.z73;
        video09 = Videos.z73;

        ejercicio10 = getResources().getString(R.string.z78);
        desc10 = getResources().getString(R.string.Desc_z78);
        gif10 = Gifs.z78;
        video10 = Videos.z78;

        ejercicio11 = getResources().getString(R.string.z86);
        desc11 = getResources().getString(R.string.Desc_z86);
        gif11 = Gifs.z86;
        video11 = Videos.z86;

        ejercicio12 = getResources().getString(R.string.z28);
        desc12 = getResources().getString(R.string.Desc_z28);
        gif12 = Gifs.z28;
        video12 = Videos.z28;

        ejercicio13 = getResources().getString(R.string.z75);
        desc13 = getResources().getString(R.string.Desc_z75);
        gif13 = Gifs.z75;
        video13 = Videos.z75;

        ejercicio14 = getResources().getString(R.string.z59);
        desc14 = getResources().getString(R.string.Desc_z59);
        gif14 = Gifs.z59;
        video14 = Videos.z59;

        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;


        // The name views are matched by id suffix to the ejercicio fields, so rows and slots must
        // keep the same numbering.
        TextView ex01 = (TextView) findViewById(R.id.text01);
        TextView ex02 = (TextView) findViewById(R.id.text02);
        TextView ex03 = (TextView) findViewById(R.id.text03);
        TextView ex04 = (TextView) findViewById(R.id.text04);
        TextView ex05 = (TextView) findViewById(R.id.text05);
        TextView ex06 = (TextView) findViewById(R.id.text06);
        TextView ex07 = (TextView) findViewById(R.id.text07);
        TextView ex08 = (TextView) findViewById(R.id.text08);
        TextView ex09 = (TextView) findViewById(R.id.text09);
        TextView ex10 = (TextView) findViewById(R.id.text10);
        TextView ex11 = (TextView) findViewById(R.id.text11);
        TextView ex12 = (TextView) findViewById(R.id.text12);
        TextView ex13 = (TextView) findViewById(R.id.text13);
        TextView ex14 = (TextView) findViewById(R.id.text14);
        TextView ex15 = (TextView) findViewById(R.id.text15);

        // Names are set from the static fields assigned above, so this block must run after the
        // slot assignments.
        ex01.setText(ejercicio01);
        ex02.setText(ejercicio02);
        ex03.setText(ejercicio03);
        ex04.setText(ejercicio04);
        ex05.setText(ejercicio05);
        ex06.setText(ejercicio06);
        ex07.setText(ejercicio07);
        ex08.setText(ejercicio08);
        ex09.setText(ejercicio09);
        ex10.setText(ejercicio10);
        ex11.setText(ejercicio11);
        ex12.setText(ejercicio12);
        ex13.setText(ejercicio13);
        ex14.setText(ejercicio14);
        ex15.setText(ejercicio15);


        // Each gif reference is handed to Glide, bound to this activity, and loaded into the
        // GifImageView with the same suffix.
        GifImageView gImgView01, gImgView02, gImgView03, gImgView04, gImgView05, gImgView06, gImgView07, gImgView08, gImgView09, gImgView10;
        GifImageView gImgView11, gImgView12, gImgView13, gImgView14, gImgView15;

        gImgView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gImgView01);

        gImgView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gImgView02);

        gImgView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gImgView03);

        gImgView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gImgView04);

        gImgView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gImgView05);

        gImgView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gImgView06);

        gImgView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gImgView07);

        gImgView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gImgView08);

        gImgView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gImgView09);

        gImgView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gImgView10);

        gImgView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gImgView11);

        gImgView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gImgView12);

        gImgView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gImgView13);

        gImgView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gImgView14);

        gImgView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gImgView15);

        // These views have reps ids, and every one of them shows the same timeSerie value rather
        // than a per-exercise count.
        TextView time01 = (TextView) findViewById(R.id.reps01);
        TextView time02 = (TextView) findViewById(R.id.reps02);
        TextView time03 = (TextView) findViewById(R.id.reps03);
        TextView time04 = (TextView) findViewById(R.id.reps04);
        TextView time05 = (TextView) findViewById(R.id.reps05);
        TextView time06 = (TextView) findViewById(R.id.reps06);
        TextView time07 = (TextView) findViewById(R.id.reps07);
        TextView time08 = (TextView) findViewById(R.id.reps08);
        TextView time09 = (TextView) findViewById(R.id.reps09);
        TextView time10 = (TextView) findViewById(R.id.reps10);
        TextView time11 = (TextView) findViewById(R.id.reps11);
        TextView time12 = (TextView) findViewById(R.id.reps12);
        TextView time13 = (TextView) findViewById(R.id.reps13);
        TextView time14 = (TextView) findViewById(R.id.reps14);
        TextView time15 = (TextView) findViewById(R.id.reps15);

        time01.setText(timeSerie);
        time02.setText(timeSerie);
        time03.setText(timeSerie);
        time04.setText(timeSerie);
        time05.setText(timeSerie);
        time06.setText(timeSerie);
        time07.setText(timeSerie);
        time08.setText(timeSerie);
        time09.setText(timeSerie);
        time10.setText(timeSerie);
        time11.setText(timeSerie);
        time12.setText(timeSerie);
        time13.setText(timeSerie);
        time14.setText(timeSerie);
        time15.setText(timeSerie);


        // Each exercise row's container is looked up so the whole row can respond to taps.
        LinearLayout layout01, layout02, layout03, layout04, layout05, layout06, layout07, layout08, layout09, layout10;
        LinearLayout layout11, layout12, layout13, layout14, layout15;
        layout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        layout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        layout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        layout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        layout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        layout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        layout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        layout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        layout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        layout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        layout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        layout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        layout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        layout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        layout15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Starts DetailActCls with the keys titulo, desc, gif and video taken from slot 01. The
        // static fields are read at tap time, so the values come from the latest onCreate.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent13ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same pattern as row 01, with slot 02's four values.
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent13ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent13ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent13ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent13ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent13ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });


        // Row 07 follows the same intent layout. Only the slot suffix differs between rows.
        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent13ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent13ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });


        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent13ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent13ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent13ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent13ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent13ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent13ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // Last row, passing slot 15's values under the same four extra keys.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent13ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Close goes through onBackPressed, so it also finishes this screen and opens the workouts
        // list.
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A DialogMenu is built with this activity as its context, and the instance is not kept.
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Ent13ActivityReps.this);
            }
        });

        // DialogInfo's constructor builds and shows its own dialog, so creating the instance is
        // enough. The reference is not stored.
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogInfo(Ent13ActivityReps.this);
            }
        });


        // Passes the launching intent to onNewIntent. This class has no override of it, so the
        // inherited behavior applies.
        onNewIntent(getIntent());

        // The fields are assigned before any listener is attached, because validar reads all
        // fifteen and would fail on a null field.
        checkBox01 = (CircleCheckBox) this.findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox) this.findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) this.findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) this.findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) this.findViewById(R.id.circle_check_box5);

        checkBox06 = (CircleCheckBox) this.findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox) this.findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox) this.findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox) this.findViewById(R.id.circle_check_box9);
        checkBox10 = (CircleCheckBox) this.findViewById(R.id.circle_check_box10);

        checkBox11 = (CircleCheckBox) this.findViewById(R.id.circle_check_box11);
        checkBox12 = (CircleCheckBox) this.findViewById(R.id.circle_check_box12);
        checkBox13 = (CircleCheckBox) this.findViewById(R.id.circle_check_box13);
        checkBox14 = (CircleCheckBox) this.findViewById(R.id.circle_check_box14);
        checkBox15 = (CircleCheckBox) this.findViewById(R.id.circle_check_box15);

        // Every listener ignores isChecked and calls validar, so unchecking a box also triggers a
        // check of all fifteen. That check simply finds the box unchecked and does nothing.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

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

        // Last listener, completing the set of fifteen that all share the single validar check.
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

    }

    /**
     * Uses short-circuit evaluation, stopping at the first unchecked box. The dialog opens each
     * time the final remaining box gets checked. For example, dismissing DialogFinal with Salir,
     * unchecking box 7 and checking it again opens a fresh DialogFinal.
     */
    public void validar() {
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked() &&
                checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked() &&
                checkBox11.isChecked() && checkBox12.isChecked() && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {
            // Each call builds a new DialogFinal, which also starts the rain confetti.
            new DialogFinal(Ent13ActivityReps.this);
        }
    }

    /**
     * Unchecks all fifteen boxes. It is called by DialogFinal's repeat button just before that
     * dialog is dismissed.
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
     * super.onBackPressed is not called. Instead this screen finishes and a new WokoutsActivity is
     * started, so back navigation always lands on the workouts list.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(Ent13ActivityReps.this, WokoutsActivity.class);
        startActivity(i);
    }

    /**
     * Completion dialog. Its constructor builds the dialog, wires four buttons and the confetti
     * view, starts rain and then shows it. Being an inner class lets it call doItAgain and assign
     * the outer konfettiView and drawableShape fields.
     */
    public class DialogFinal {
        DialogFinal(final Context context) {
            // The dialog is titleless, cancelable, full width, anchored to the bottom and has a
            // transparent window background so the layout's own shape shows. setContentView comes
            // before the layout size is set.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The enter and exit animation style is assigned directly on the window attributes
            // before show.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tTittle = (TextView) dialog.findViewById(R.id.tTittle);
            TextView tDesc = (TextView) dialog.findViewById(R.id.tDesc);
            // Shows the same title and description resources as the screen header, read from the
            // static ids set in onCreate.
            tTittle.setText(textTitulo);
            tDesc.setText(textDesc);

            ((ImageView) dialog.findViewById(R.id.trofeo)).startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));

            // Only closes the dialog and leaves every box checked. Reopening it takes one box
            // unchecked and checked again.
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //Stretching
            Button buttonStretching = (Button) dialog.findViewById(R.id.buttonStretching);
            // Starts CoolDownAct from the dialog's context without dismissing the dialog or
            // finishing this activity.
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, CoolDownAct.class);
                    context.startActivity(i);
                }
            });

            // Resets the checkboxes first and then closes, so the routine can be run again from an
            // empty state.
            Button btnDoItAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            btnDoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItAgain();
                    dialog.dismiss();
                }
            });

            // share
            ImageButton btnShare = (ImageButton) dialog.findViewById(R.id.buttonShare);
            // Shares the app-link string resource as plain text through a system chooser titled
            // "Share with".
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(i, "Share with"));
                }
            });

            // Konfetti
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Wraps the logo drawable as a confetti shape stored in the outer field. Both the tap
            // party below and rain use it.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Assigning the outer field here is what lets rain, called at the end of this
            // constructor, find a view to draw on.
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);
            // Emits for 5 seconds at 50 per second, so up to 250 pieces per tap. They come from
            // the full top edge (position 0,0 to 1,0), at angle 270 with a 90-degree spread, and
            // each lives 2000 ms.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti area starts another burst of the same prebuilt party.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // rain runs before show, so confetti is already under way as the dialog appears.
            rain();
            dialog.show();
        }
    }

    /**
     * Starts a 5-second burst at 100 per second, about 500 pieces. They come from the whole top
     * edge at angle 90 with a full 360-degree spread, use squares, circles and the logo shape in
     * four fixed colors, and move at speeds from 0 to 15. It needs konfettiView and drawableShape
     * already set by DialogFinal.
     */
    public void rain() {
        {
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
            // The party is built inline for each call, so every call to rain launches a new,
            // independent emission on the same view.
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
    }

    /**
     * Information dialog with the same window setup as DialogFinal. It shows the routine title,
     * description, rep count, rest value and a reps hint with a coach image.
     */
    public class DialogInfo {
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            // This local TextView named textDesc hides the static field of the same name, which is
            // why the next assignment qualifies it with the class name.
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textRutina.setText(textTitulo);
            // Uses the static description resource id, not the local view.
            textDesc.setText(Ent13ActivityReps.textDesc);

            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);

            ((TextView) dialog.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);
            ((ImageView) dialog.findViewById(R.id.ImgCoach)).setImageResource(R.drawable.ic_coach_reps);

            // OK only dismisses the dialog. No state in the activity changes.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown only after every view has its text, so no unset value is visible.
            dialog.show();
        }
    }
}
