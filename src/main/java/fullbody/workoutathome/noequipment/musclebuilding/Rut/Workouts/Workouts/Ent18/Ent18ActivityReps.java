/*
 * Shows one fixed routine of fifteen exercises as a checklist, with the target count for each
 * exercise set from a level flag stored in shared preferences. onCreate fills the class's static
 * fields with titles, descriptions, gif and video values and the count and rest times, binds them
 * to the layout, and wires each row to a detail screen and each round check box to validar. When
 * validar finds all fifteen boxes checked, it builds a DialogFinal. That dialog offers cool-down,
 * share and repeat actions and starts confetti through rain, which uses the view and shape fields
 * the dialog has just set. DialogInfo reads the same static fields to show the routine's title,
 * description and times.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent18;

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
 * Activity for routine 18 in its repetition form; each instance rewrites the static fields below
 * in onCreate, and every listener and both dialogs read them back.
 */
public class Ent18ActivityReps extends AppCompatActivity {

    /**
     * Resource ids for the header image and title; DialogFinal and DialogInfo read them again, so
     * they must be set before either dialog is built.
     */
    public static int textTitulo, imagenFondo;
    /**
     * Count per exercise and rest value, held as text because they go straight into setText; they
     * are assigned only in onCreate's level branch.
     */
    public static String timePause, timeSerie;

    /**
     * One row of four values per exercise slot, numbered 01 to 15 to match the layout ids; the
     * same index ties the title, row text, gif view and detail extras together.
     */
    public static String ejercicio01, desc01, gif01, video01;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;

    /**
     * String resource ids for the routine description and coach text; textDesc appears on the main
     * screen and in both dialogs.
     */
    public static int textDesc, textCoach;
    /**
     * Preferences file "Workout", from which only the three level flags are read.
     */
    SharedPreferences sp;
    /**
     * Set in DialogFinal before rain runs; rain reads it without a null check, so it is null until
     * the first completion dialog has been built.
     */
    KonfettiView konfettiView = null;
    /**
     * Shape built from the logo drawable in DialogFinal and shared by both confetti bursts.
     */
    Shape.DrawableShape drawableShape = null;
    /**
     * Round check boxes, one per exercise; validar reads all fifteen and doItAgain clears all
     * fifteen.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05,
            checkBox06, checkBox07, checkBox08, checkBox09, checkBox10,
            checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);
        // The static ids are set before any view or dialog uses them, so later reads always see
        // this routine's values.
        imagenFondo = R.drawable.clases_18;
        textTitulo = R.string.clases_18;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;
        final ImageView miImagen = findViewById(R.id.image);
        miImagen.setImageResource(imagenFondo);
        final TextView miTitulo = findViewById(R.id.titulo);
        miTitulo.setText(textTitulo);
        final TextView miTextDes = findViewById(R.id.desc);
        miTextDes.setText(textDesc);

        // Only this activity's app can access a MODE_PRIVATE file; a missing key reads as false.
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        // Each flag is stored in a one-element array; the code reads index 0 and never replaces
        // it.
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // The first true flag wins because of the else-if chain: with level1 and level2 both true
        // the values are "15" and "65". With only level2 true they are "20" and "60", and with
        // only level3 true "25" and "50". If no flag is true, neither static field is assigned
        // here, so each keeps its last value in this process, or null if it was never set.
        if (level1[0]){
            timeSerie = "15";
            timePause = "65";
        }else if (level2[0]){
            timeSerie = "20";
            timePause = "60";
        }else if (level3[0]){
            timeSerie = "25";
            timePause = "50";
        }

        // Each slot takes its localized name and description from resources, and its gif and video
        // values from the Gifs and Videos classes under the same key, so slot 01 uses key z37
        // throughout.
        ejercicio01 = getResources().getString(R.string.z37);
        desc01 = getResources().getString(R.string.Desc_z37);
        gif01 = Gifs.z37;
        video01 = Videos.z37;

        ejercicio02 = getResources().getString(R.string.z40);
        desc02 = getResources().getString(R.string.Desc_z40);
        gif02 = Gifs.z40;
        video02 = Videos.z40;

        ejercicio03 = getResources().getString(R.string.z49);
        desc03 = getResources().getString(R.string.Desc_z49);
        gif03 = Gifs.z49;
        video03 = Videos.z49;

        ejercicio04 = getResources().getString(R.string.z50);
        desc04 = getResources().getString(R.string.Desc_z50);
        gif04 = Gifs.z50;
        video04 = Videos.z50;

        ejercicio05 = getResources().getString(R.string.z54);
        desc05 = getResources().getString(R.string.Desc_z54);
        gif05 = Gifs.z54;
        video05 = Videos.z54;

        ejercicio06 = getResources().getString(R.string.z55);
        desc06 = getResources().getString(R.string.Desc_z55);
        gif06 = Gifs.z55;
        video06 = Videos.z55;

        ejercicio07 = getResources().getString(R.string.z56);
        desc07 = getResources().getString(R.string.Desc_z56);
        gif07 = Gifs.z56;
        video07 = Videos.z56;

        ejercicio08 = getResources().getString(R.string.z59);
        desc08 = getResources().getString(R.string.Desc_z59);
        gif08 = Gifs.z59;
        video08 = Videos.z59;

        ejercicio09 = getResources().getString(R.string.z75);
        desc09 = getResources().getString(R.string.Desc_z75);
        gif09 = Gifs.z75;
        video09 = Videos.z75;

        ejercicio10 = getResources().getString(R.string.z80);
        desc10 = getResources().getString(R.string.Desc_z80);
        gif10 = Gifs.z80;
        video10 = Videos.z80;

        ejercicio11 = getResources().getString(R.string.z88);
        desc11 = getResources().getString(R.string.Desc_z88);
        gif11 = Gifs.z88;
        video11 = Videos.z88;

        ejercicio12 = getResources().getString(R.string.z89);
        desc12 = getResources().getString(R.string.Desc_z89);
        gif12 = Gifs.z89;
        video12 = Videos.z89;

        ejercicio13 = getResources().getString(R.string.z91);
        desc13 = getResources().getString(R.string.Desc_z91);
        gif13 = Gifs.z91;
        video13 = Videos.z91;

        ejercicio14 = getResources().getString(R.string.z101);
        desc14 = getResources().getString(R.string.Desc_z101);
        gif14 = Gifs.z101;
        video14 = Videos.z101;

        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;

        // The row titles take their text from the static names just loaded, so they follow the
        // slot order above.
        final TextView mitext01 = findViewById(R.id.text01);
        mitext01.setText(ejercicio01);
        final TextView mitext02 = findViewById(R.id.text02);
        mitext02.setText(ejercicio02);
        final TextView mitext03 = findViewById(R.id.text03);
        mitext03.setText(ejercicio03);
        final TextView mitext04 = findViewById(R.id.text04);
        mitext04.setText(ejercicio04);
        final TextView mitext05 = findViewById(R.id.text05);
        mitext05.setText(ejercicio05);
        final TextView mitext06 = findViewById(R.id.text06);
        mitext06.setText(ejercicio06);
        final TextView mitext07 = findViewById(R.id.text07);
        mitext07.setText(ejercicio07);
        final TextView mitext08 = findViewById(R.id.text08);
        mitext08.setText(ejercicio08);
        final TextView mitext09 = findViewById(R.id.text09);
        mitext09.setText(ejercicio09);
        final TextView mitext10 = findViewById(R.id.text10);
        mitext10.setText(ejercicio10);
        final TextView mitext11 = findViewById(R.id.text11);
        mitext11.setText(ejercicio11);
        final TextView mitext12 = findViewById(R.id.text12);
        mitext12.setText(ejercicio12);
        final TextView mitext13 = findViewById(R.id.text13);
        mitext13.setText(ejercicio13);
        final TextView mitext14 = findViewById(R.id.text14);
        mitext14.setText(ejercicio14);
        final TextView mitext15 = findViewById(R.id.text15);
        mitext15.setText(ejercicio15);

        // Glide loads each slot's gif value into its GifImageView, with the load tied to this
        // activity's lifecycle through with(this).
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01)
                .into(gifImageView01);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifImageView07);

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifImageView08);

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifImageView09);

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifImageView15);

        // Every row shows the same count, timeSerie, so all fifteen exercises share the target
        // chosen by the level flag.
        final TextView reps01 = findViewById(R.id.reps01);
        reps01.setText(timeSerie);
        final TextView reps02 = findViewById(R.id.reps02);
        reps02.setText(timeSerie);
        final TextView reps03 = findViewById(R.id.reps03);
        reps03.setText(timeSerie);
        final TextView reps04 = findViewById(R.id.reps04);
        reps04.setText(timeSerie);
        final TextView reps05 = findViewById(R.id.reps05);
        reps05.setText(timeSerie);
        final TextView reps06 = findViewById(R.id.reps06);
        reps06.setText(timeSerie);
        final TextView reps07 = findViewById(R.id.reps07);
        reps07.setText(timeSerie);
        final TextView reps08 = findViewById(R.id.reps08);
        reps08.setText(timeSerie);
        final TextView reps09 = findViewById(R.id.reps09);
        reps09.setText(timeSerie);
        final TextView reps10 = findViewById(R.id.reps10);
        reps10.setText(timeSerie);
        final TextView reps11 = findViewById(R.id.reps11);
        reps11.setText(timeSerie);
        final TextView reps12 = findViewById(R.id.reps12);
        reps12.setText(timeSerie);
        final TextView reps13 = findViewById(R.id.reps13);
        reps13.setText(timeSerie);
        final TextView reps14 = findViewById(R.id.reps14);
        reps14.setText(timeSerie);
        final TextView reps15 = findViewById(R.id.reps15);
        reps15.setText(timeSerie);

        // Whole-row containers; a tap on a row, not only on its text, opens that exercise's
        // details.
        final LinearLayout layoutEjercicio01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjercicio02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjercicio03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjercicio04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjercicio05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjercicio06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjercicio07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjercicio08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjercicio09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjercicio10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjercicio11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjercicio12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjercicio13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjercicio14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjercicio15 = findViewById(R.id.layoutEjer15);



        // Sends the slot's four values to DetailActCls under the keys "titulo", "desc", "gif" and
        // "video". The listener reads the static fields when it is tapped, not when it is set up,
        // so it shows whatever values they hold at that moment.
        layoutEjercicio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent18ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same pattern as slot 01, with slot 02's values.
        layoutEjercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent18ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent18ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent18ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent18ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent18ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent18ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjercicio08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent18ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjercicio09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent18ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        // Slot 10 passes the values loaded from key z80.
        layoutEjercicio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent18ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjercicio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent18ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjercicio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent18ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjercicio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent18ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjercicio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent18ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // Last slot; it passes the values loaded from key z105.
        layoutEjercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent18ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        // The close icon goes through onBackPressed, so it leaves in the same way as the system
        // back action and returns to WokoutsActivity.
        ImageView buttonBack = findViewById(R.id.buttonClose);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // DialogMenu is built with this activity as its context; the created object is not kept
        // here.
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Ent18ActivityReps.this);
            }
        });

        // Building a DialogInfo shows it at once, because its constructor ends by calling show.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogInfo(Ent18ActivityReps.this);
            }
        });
        // The class does not override onNewIntent, so this call passes the launching intent to the
        // inherited implementation.
        onNewIntent(getIntent());

        // The check boxes are stored in fields rather than locals because validar and doItAgain
        // run outside onCreate.
        checkBox01 = findViewById(R.id.circle_check_box1);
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

        // Each box reports any change, checked or unchecked, to validar; validar alone decides
        // whether the routine is complete.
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
        // Box 10 uses the same listener as the others.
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
        // Last listener; after this, every box triggers the completeness check.
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

    }
    /**
     * Checks whether the routine is complete and builds the completion dialog only when it is.
     * Unchecking a box does nothing, because the condition then fails.
     */
    public void validar(){
        // The && chain stops at the first unchecked box: with boxes 01 to 14 checked and 15
        // unchecked, all fifteen reads happen and the result is false. Each change that leaves all
        // fifteen checked builds a new dialog.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked()
                && checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked()
                && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked()
                && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked()
                && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()){

            // Passing the activity as the context lets the dialog's buttons start activities from
            // it.
            new DialogFinal(this);

        }
    }

    /**
     * Resets the checklist for another round; DialogFinal's repeat button calls it.
     */
    public void doItAgain() {
        // Once box 01 is cleared, validar can no longer pass during the reset, so clearing the
        // rest cannot reopen the completion dialog even if setChecked reports the changes.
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
     * Back replaces this screen with the workouts list instead of returning to whatever screen
     * opened it.
     */
    @Override
    public void onBackPressed() {
        // finish only marks the activity to close, so the startActivity call on the next line
        // still runs from this context.
        finish();
        startActivity(new Intent(this, WokoutsActivity.class));
    }

    /**
     * Inner class, so its listeners can call doItAgain and it can assign the activity's
     * konfettiView and drawableShape fields; the object only builds and shows the dialog.
     */
    public class DialogFinal {
        /**
         * Builds the completion dialog, fills it from the static title and description, wires its
         * buttons, prepares the confetti and shows it. The steps before rain have to come first,
         * because rain reads fields set here.
         */
        DialogFinal(final Context context){

            // Backing out or tapping outside dismisses the dialog, as setCancelable(true) allows,
            // and leaves the boxes checked.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            // Full width with height set by the content; together with BOTTOM gravity below, this
            // gives a sheet anchored to the bottom of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // Enter and exit animation for the window, set before show so it applies when the
            // dialog first appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Shows the same routine title and description as the main screen through the shared
            // static ids.
            final TextView title = dialog.findViewById(R.id.tTittle);
            title.setText(textTitulo);

            final TextView dTitle = dialog.findViewById(R.id.tDesc);
            dTitle.setText(textDesc);

            // The trophy image pulses with the breath animation, which starts while the dialog is
            // being built.
            final ImageView img = dialog.findViewById(R.id.trofeo);
            Animation breath = AnimationUtils.loadAnimation(context, R.anim.breath);
            img.startAnimation(breath);

            // Closing leaves all boxes checked; changing any box so that all fifteen are checked
            // again builds another dialog.
            final Button buttonCerrar = dialog.findViewById(R.id.buttonSalir);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Opens the cool-down screen and leaves this dialog open underneath it.
            final Button buttonStretching = dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            // Clears the boxes before dismissing, so the user returns to an empty checklist.
            final Button DoItAgain = dialog.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItAgain();
                    dialog.dismiss();

                }
            });

            // Shares the app link as plain text through the system chooser.
            final ImageButton shareApp = dialog.findViewById(R.id.buttonShare);
            shareApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The shared text is the url_App string resource, read through the dialog's
                    // context.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    sendIntent.setType("text/plain");
                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));

                }
            });

            // The second argument to DrawableShape is true; both confetti parties below use this
            // shape together with the built-in shapes.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Set on the activity field because rain, a method of the activity, starts its burst
            // on this view.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Emits for 5 seconds at 50 per second, 250 particles in all, each time the view is
            // tapped.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // In Konfetti an angle of 270 points up and a spread of 90 fans particles 45 degrees
            // either side. Each particle lives 2000 ms, and position(0.0, 0.0, 1.0, 0.0) spreads
            // the emitters across the full width at the top edge.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti area starts the 250-particle party again.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // Starts the first burst on its own; it relies on konfettiView and drawableShape,
            // which are set above.
            rain();

            // show comes last, after every view has been filled and every listener set.
            dialog.show();
        }
    }
    /**
     * Starts the burst that runs when the completion dialog opens. It must run only after
     * DialogFinal has set konfettiView and drawableShape; called before that, it fails with a
     * NullPointerException.
     */
    public void rain() {
        // 100 particles per second for 5 seconds, 500 particles in all, twice the tap burst.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // Angle 90 points down and a spread of 360 scatters in every direction. Speeds run from 0
        // to 15, and the emitter spans the top edge from relative x 0.0 to 1.0. The four colours
        // are cycled among the particles, and the logo shape is mixed in with squares and circles.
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
     * Inner class that shows the routine details; like DialogFinal, it does its whole job in the
     * constructor and shows the dialog at the end.
     */
    public class DialogInfo {
        /**
         * Uses the same bottom-sheet window setup as DialogFinal but inflates dialog_info, then
         * fills it from the static fields set in onCreate.
         */
        DialogInfo(final Context context){

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final TextView title = dialog.findViewById(R.id.textRutina);
            title.setText(textTitulo);

            final TextView dTitle = dialog.findViewById(R.id.textDesc);
            dTitle.setText(textDesc);

            // Shows the per-exercise count from the level branch; if no level flag was set, it
            // shows whatever timeSerie last held.
            final TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            timeEx.setText(timeSerie);

            // Shows the rest value from the same level branch, so both numbers come from one
            // level: "20" and "60" for level2.
            final TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);

            // This header and the coach image mark the times as repetition counts.
            final TextView textReps = dialog.findViewById(R.id.tittle_time_reps);
            textReps.setText(R.string.hint_reps);

            final ImageView img = dialog.findViewById(R.id.ImgCoach);
            img.setImageResource(R.drawable.ic_coach_reps);

            final Button bOk = dialog.findViewById(R.id.buttonOk);
            bOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The dialog is shown only after both times and the dismiss button are in place.
            dialog.show();
        }
    }

}
