/*
 * Builds a fixed checklist screen of fifteen exercise rows, each with a name, an animated image, a
 * repetition count and a round check box. onCreate reads the saved difficulty level from the
 * "Workout" preferences and picks the repetition and pause values from it. It then fills fifteen
 * sets of static slots and copies them into the views. Tapping a row opens the detail screen with
 * that slot's data. Each check-box change runs validar, which shows the completion dialog with
 * confetti once all fifteen boxes are ticked; that dialog's repeat button calls doItAgain to clear
 * them.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.M1HomeActivity;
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
 * Activity for one routine in repetition mode. Its inner dialog classes are non-static, so they
 * can read the outer static fields and call doItAgain and rain on the activity that created them.
 */
public class M1_2ActivityReps extends AppCompatActivity {

    /**
     * Display names for the fifteen slots, filled in onCreate before any view reads them. Being
     * static, each value outlives the instance and is overwritten on every onCreate.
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
     * Description text per slot, sent to the detail screen under the "desc" key when its row is
     * tapped.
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
     * Repetition value shown in every reps view and in the info dialog, kept as a string so it can
     * go straight into setText. It is only assigned when one of the three level flags is true;
     * otherwise it keeps whatever an earlier run set, or null in a fresh process.
     */
    public static String timeSerie;
    /**
     * Pause value tied to the same level choice as timeSerie; only the info dialog displays it.
     */
    public static String timePause;

    /**
     * Image source strings taken from Gifs; Glide loads them into the row views and they are
     * passed to the detail screen under "gif".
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
     * One box per exercise row; validar reads all fifteen and doItAgain clears all fifteen, so
     * both must change if a row is added or removed.
     */
    CircleCheckBox checkBox01;
    CircleCheckBox checkBox02;
    CircleCheckBox checkBox03;
    CircleCheckBox checkBox04;
    CircleCheckBox checkBox05;
    CircleCheckBox checkBox06;
    CircleCheckBox checkBox07;
    CircleCheckBox checkBox08;
    CircleCheckBox checkBox09;
    CircleCheckBox checkBox10;
    CircleCheckBox checkBox11;
    CircleCheckBox checkBox12;
    CircleCheckBox checkBox13;
    CircleCheckBox checkBox14;
    CircleCheckBox checkBox15;

    /**
     * String resource id for the routine title, shared by the header, the completion dialog and
     * the info dialog.
     */
    public static int textTitulo;

    /**
     * Video references from Videos, only forwarded to the detail screen under "video".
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
     * String resource id for the routine description, shown in the header and both dialogs.
     */
    public static int textDesc;
    /**
     * Drawable resource id for the header image.
     */
    public static int imagenFondo;

    /**
     * Assigned only inside the DialogFinal constructor; rain starts its confetti on this view, so
     * rain needs a DialogFinal to have been built first.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo drawable used as an extra particle shape. Set with konfettiView in DialogFinal and
     * reused by rain.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * Preferences file holding the level1/level2/level3 flags that choose the repetition and pause
     * values.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the whole screen in one pass: resources, level values, the fifteen slots, their
        // views, row and header listeners, and finally the check-box listeners that drive the
        // completion flow.
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait so a rotation cannot rebuild the activity and reset the
        // check boxes mid-workout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);
        // The static resource ids are set before any view or dialog reads them, since both dialogs
        // take their text from these fields.
        imagenFondo = R.drawable.hiit_06;
        textTitulo = R.string.musculo_1;
        textDesc = R.string.Desc_PorMusculo_20;
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView tit = findViewById(R.id.titulo);
        tit.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        // MODE_PRIVATE limits the "Workout" file to this app; each missing key reads as false.
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        // LEVELS RUTINAS
        boolean[] level1 = {
                sp.getBoolean("level1", false),
        };
        // Each one-element array holds a single flag, read later at index 0.
        boolean[] level2 = {
                sp.getBoolean("level2", false),
        };
        boolean[] level3 = {
                sp.getBoolean("level3", false),
        };
        // The flags are tested in order, so the first true one wins. With level1 and level3 both
        // true, the rows show "15" and the info dialog shows pause "65". With all three false,
        // neither value is assigned here.
        if (level1[0]) {
            timeSerie = "15";
            timePause = "65";
        } else if (level2[0]) {
            timeSerie = "20";
            timePause = "55";
        } else if (level3[0]) {
            timeSerie = "25";
            timePause = "45";
        }
        // Each of the fifteen slots is filled from the same z55 name, description, image and video
        // entries. Name and description are localized through getResources, while the image and
        // video come from the static strings in Gifs and Videos.
        ejercicio01 = getResources().getString(R.string.z55);
        desc01 = getResources().getString(R.string.Desc_z55);
        gif01 = Gifs.z55;
        video01 = Videos.z55;

        ejercicio02 = getResources().getString(R.string.z55);
        desc02 = getResources().getString(R.string.Desc_z55);
        gif02 = Gifs.z55;
        video02 = Videos.z55;

        ejercicio03 = getResources().getString(R.string.z55);
        desc03 = getResources().getString(R.string.Desc_z55);
        gif03 = Gifs.z55;
        video03 = Videos.z55;

        ejercicio04 = getResources().getString(R.string.z55);
        desc04 = getResources().getString(R.string.Desc_z55);
        gif04 = Gifs.z55;
        video04 = Videos.z55;

        ejercicio05 = getResources().getString(R.string.z55);
        desc05 = getResources().getString(R.string.Desc_z55);
        gif05 = Gifs.z55;
        video05 = Videos.z55;

        ejercicio06 = getResources().getString(R.string.z55);
        desc06 = getResources().getString(R.string.Desc_z55);
        gif06 = Gifs.z55;
        video06 = Videos.z55;

        ejercicio07 = getResources().getString(R.string.z55);
        desc07 = getResources().getString(R.string.Desc_z55);
        gif07 = Gifs.z55;
        video07 = Videos.z55;

        ejercicio08 = getResources().getString(R.string.z55);
        desc08 = getResources().getString(R.string.Desc_z55);
        gif08 = Gifs.z55;
        video08 = Videos.z55;

        ejercicio09 = getResources().getString(R.string.z55);
        desc09 = getResources().getString(R.string.Desc_z55);
        gif09 = Gifs.z55;
        video09 = Videos.z55;

        ejercicio10 = getResources().getString(R.string.z55);
        desc10 = getResources().getString(R.string.Desc_z55);
        gif10 = Gifs.z55;
        video10 = Videos.z55;

        ejercicio11 = getResources().getString(R.string.z55);
        desc11 = getResources().getString(R.string.Desc_z55);
        gif11 = Gifs.z55;
        video11 = Videos.z55;

        ejercicio12 = getResources().getString(R.string.z55);
        desc12 = getResources().getString(R.string.Desc_z55);
        gif12 = Gifs.z55;
        video12 = Videos.z55;

        ejercicio13 = getResources().getString(R.string.z55);
        desc13 = getResources().getString(R.string.Desc_z55);
        gif13 = Gifs.z55;
        video13 = Videos.z55;

        ejercicio14 = getResources().getString(R.string.z55);
        desc14 = getResources().getString(R.string.Desc_z55);
        gif14 = Gifs.z55;
        video14 = Videos.z55;

        ejercicio15 = getResources().getString(R.string.z55);
        desc15 = getResources().getString(R.string.Desc_z55);
        gif15 = Gifs.z55;
        video15 = Videos.z55;

        // Ejercicios
        TextView text01 = this.findViewById(R.id.text01);
        // Copies each slot name into its row label. Every label id must exist in
        // activity_clase_reps, or findViewById returns null and setText throws.
        text01.setText(ejercicio01);
        TextView text02 = this.findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = this.findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = this.findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = this.findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = this.findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = this.findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = this.findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = this.findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = this.findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = this.findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = this.findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = this.findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = this.findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = this.findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // GIFS

        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle. The string source is
        // resolved asynchronously and the result is set into the view when ready.
        Glide.with(this).load(gif01).into(gifView01);

        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);

        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);



        // Repeticiones
        TextView reps01 = this.findViewById(R.id.reps01);
        // Every row shows the same level-based value; with level2 all fifteen read "20".
        reps01.setText(timeSerie);
        TextView reps02 = this.findViewById(R.id.reps02);
        reps02.setText(timeSerie);
        TextView reps03 = this.findViewById(R.id.reps03);
        reps03.setText(timeSerie);
        TextView reps04 = this.findViewById(R.id.reps04);
        reps04.setText(timeSerie);
        TextView reps05 = this.findViewById(R.id.reps05);
        reps05.setText(timeSerie);
        TextView reps06 = this.findViewById(R.id.reps06);
        reps06.setText(timeSerie);
        TextView reps07 = this.findViewById(R.id.reps07);
        reps07.setText(timeSerie);
        TextView reps08 = this.findViewById(R.id.reps08);
        reps08.setText(timeSerie);
        TextView reps09 = this.findViewById(R.id.reps09);
        reps09.setText(timeSerie);
        TextView reps10 = this.findViewById(R.id.reps10);
        reps10.setText(timeSerie);
        TextView reps11 = this.findViewById(R.id.reps11);
        reps11.setText(timeSerie);
        TextView reps12 = this.findViewById(R.id.reps12);
        reps12.setText(timeSerie);
        TextView reps13 = this.findViewById(R.id.reps13);
        reps13.setText(timeSerie);
        TextView reps14 = this.findViewById(R.id.reps14);
        reps14.setText(timeSerie);
        TextView reps15 = this.findViewById(R.id.reps15);
        reps15.setText(timeSerie);

        // EJERCIOS
        // Layout ejercicios
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Whole-row containers that act as the tap targets for opening an exercise's details.
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // EVENTOS on click
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Packs the slot's four values into extras under "titulo", "desc", "gif" and
                // "video" and opens DetailActCls. The values are read from the static fields at
                // tap time, not when the listener is created.
                Intent intent = new Intent(M1_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same pattern for each remaining row; each listener reads only its own numbered slot, so
        // a copy-paste slip in a number would open the wrong exercise.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // CORE
        ImageView buttomClose = (ImageView) findViewById(R.id.buttonClose);
        // Routes the close icon through onBackPressed, so the icon and the system back key both
        // end on the routine's home screen.
        buttomClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttomMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttomMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Building DialogMenu with this activity as context is the whole action; the
                // object is not kept.
                DialogMenu dialogMenu = new DialogMenu(M1_2ActivityReps.this);

            }
        });

        ImageView buttomInfo = findViewById(R.id.buttonInfo);
        buttomInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogInfo constructor builds and shows the dialog itself, so creating it is
                // enough.
                DialogInfo dialogo = new DialogInfo(M1_2ActivityReps.this);
            }
        });

        // Passes the launch intent to onNewIntent. This class defines no override of it, so the
        // inherited handling runs.
        onNewIntent(this.getIntent());

        // Check Box
        checkBox01 = findViewById(R.id.circle_check_box1);
        // Binds the fifteen boxes to the fields that validar and doItAgain use; this must run
        // before the listeners below are attached.
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox08 = findViewById(R.id.circle_check_box8);
        checkBox09 = findViewById(R.id.circle_check_box9);
        checkBox10 = findViewById(R.id.circle_check_box10);
        checkBox11 = findViewById(R.id.circle_check_box11);
        checkBox12 = findViewById(R.id.circle_check_box12);
        checkBox13 = findViewById(R.id.circle_check_box13);
        checkBox14 = findViewById(R.id.circle_check_box14);
        checkBox15 = findViewById(R.id.circle_check_box15);

        //CheckBox
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Every box change, checking or unchecking, re-runs the full check in validar
                // instead of keeping a count.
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

        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
    }

    /**
     * Shows the completion dialog whenever all fifteen boxes are checked at the moment of a
     * change. For example, with fourteen ticked, ticking the last opens it. Unticking one and
     * ticking it again opens a new dialog, because nothing records that one was already shown.
     */
    public void validar() {
        // The && chain stops at the first unchecked box, so the dialog is created only if every
        // call returns true.
        if (checkBox01.isChecked()
                && checkBox02.isChecked()
                && checkBox03.isChecked()
                && checkBox04.isChecked()
                && checkBox05.isChecked()
                && checkBox06.isChecked()
                && checkBox07.isChecked()
                && checkBox08.isChecked()
                && checkBox09.isChecked()
                && checkBox10.isChecked()
                && checkBox11.isChecked()
                && checkBox12.isChecked()
                && checkBox13.isChecked()
                && checkBox14.isChecked()
                && checkBox15.isChecked()) {
            // The constructor builds and shows the dialog and starts the confetti; the reference
            // is not kept.
            DialogFinal dialog2 = new DialogFinal(M1_2ActivityReps.this);
        }
    }

    /**
     * Resets the checklist for another round by unchecking every box. If unchecking notifies the
     * listeners, validar runs but finds an unchecked box and shows nothing.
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

    @Override
    public void onBackPressed() {
        // Finishes this screen and opens M1HomeActivity instead of returning to whatever was below
        // in the back stack. Because super is not called, this replaces the default back behavior
        // entirely.
        finish();
        startActivity(new Intent(M1_2ActivityReps.this, M1HomeActivity.class));
    }

    /**
     * Completion dialog: builds a bottom-aligned, full-width dialog with the routine title, an
     * animated trophy, buttons for close, stretching, repeat and share, and two confetti effects.
     */
    public class DialogFinal {
        DialogFinal(Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before content is set, so this must
            // precede setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape and corners show,
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            // Width fills the screen and height wraps the content; this is applied after
            // setContentView so the window already has content to size.
            dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Bottom gravity together with the DialogAnimation style makes the dialog appear from
            // the lower edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tittle = dialog.findViewById(R.id.tTittle);
            // textTitulo and textDesc are resource ids, so setText resolves them as string
            // resources.
            tittle.setText(textTitulo);
            TextView desc = dialog.findViewById(R.id.tDesc);
            desc.setText(textDesc);

            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // Loads the breath animation using the dialog's context and runs it on the trophy as
            // soon as the dialog is built.
            Animation animRelleno = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(animRelleno);

            // Botones
            Button buttonClose = dialog.findViewById(R.id.buttonSalir);
            // Dismisses the dialog but leaves all boxes checked; only the repeat button clears
            // them.
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button buttonStretching = dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is the activity, so starting CoolDownAct needs no new-task flag.
                    // The dialog is not dismissed by this listener.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button buttonDoItAgain = dialog.findViewById(R.id.DoItAgain);
            buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the boxes before dismissing, so the checklist is already reset when
                    // the screen becomes visible again.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the url_App string as plain text through the system chooser titled
                    // "Share with", letting the user pick the receiving app.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    String url = context.getResources().getString(R.string.url_App);
                    i.putExtra(Intent.EXTRA_TEXT, url);
                    context.startActivity(Intent.createChooser(i, "Share with"));
                }
            });

            //konfetti
            Drawable logo = ContextCompat.getDrawable(context, R.drawable.logo);

            // The logo becomes a particle shape stored in the outer field, so rain can reuse the
            // same shape.
            drawableShape = new Shape.DrawableShape(logo, true);

            // Stores the dialog's confetti view in the outer field. It must be set here, before
            // rain is called below, because rain reads this field.
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);
            // Emits 50 particles per second for 5 seconds, so each tap releases about 250
            // particles.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            // Each tap on the confetti area replays the smaller rectangle-and-logo burst.
            // Particles come from relative positions along the top edge, aimed at 270 degrees with
            // 90 degrees of spread, and each lives 2000 ms.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // Starts the automatic confetti as soon as the dialog is built. It must come after
            // konfettiView and drawableShape are assigned above, since rain uses both.
            rain();
            dialog.show();
        }
    }

    /**
     * Summary dialog for the routine: shows the title, description, repetition value and pause
     * value, plus a label and coach image for repetition mode, with a single OK button.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView name_rutina = dialog.findViewById(R.id.textRutina);
            name_rutina.setText(textTitulo);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView time = dialog.findViewById(R.id.textTimeEx);
            // Shows the same level-based strings that onCreate chose, so the dialog always matches
            // what the rows display.
            time.setText(timeSerie);
            TextView restTime = dialog.findViewById(R.id.textTimeRest);
            restTime.setText(timePause);
            TextView txtCoach = dialog.findViewById(R.id.textCoach);
            // The coach text and the time heading come from fixed resources, so this dialog always
            // presents the repetition wording and the ic_coach_reps image.
            txtCoach.setText(R.string.espacio);
            TextView tittleTimeReps = dialog.findViewById(R.id.tittle_time_reps);
            tittleTimeReps.setText(R.string.hint_reps);
            ImageView imgCoach = dialog.findViewById(R.id.ImgCoach);
            imgCoach.setImageResource(R.drawable.ic_coach_reps);

            // Botones
            Button close = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog; nothing on the screen changes.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Full-width confetti rain played when the routine is completed. It depends on DialogFinal
     * having set konfettiView and drawableShape first.
     */
    public void rain() {
        // 100 particles per second for 5 seconds gives about 500 particles, twice the tap burst's
        // emit rate.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // Emits in all directions from relative points spanning the top edge. Speeds range from 0
        // to 15, and particles are drawn as squares, circles or the logo in the four listed
        // colors.
        final Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        // Plays on the confetti view of the most recently built completion dialog.
        konfettiView.start(party);
    }
}
