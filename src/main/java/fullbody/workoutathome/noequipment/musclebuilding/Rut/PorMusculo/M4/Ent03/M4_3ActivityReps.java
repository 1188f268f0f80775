/*
 * Shows a fixed list of fifteen bodyweight exercises and tracks, with one check circle per row,
 * which of them the user has done. onCreate sets the screen's title, description and background,
 * then picks the work and rest times from the level flags in shared preferences and fills the
 * name, animation and count of each row. Tapping a row opens the detail screen with that
 * exercise's data; ticking any circle runs validar, which opens the end-of-workout dialog with
 * confetti once all fifteen are ticked. Static fields carry the exercise strings and the title,
 * description and time values, and both dialogs read them.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03;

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

public class M4_3ActivityReps extends AppCompatActivity {
    /**
     * Confetti view found inside the end-of-workout dialog's layout, not the activity's; it stays
     * null until the first DialogFinal is built, and rain() depends on it being set by then.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo-based confetti shape, built in DialogFinal and reused by rain(), which adds it to its
     * own shape list; it must be assigned before rain() runs.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * One check circle per exercise row, in the same order as the rows; validar reads all fifteen
     * and doItAgain clears all fifteen.
     */
    CircleCheckBox checkBox01, checkBox02,checkBox03,checkBox04, checkBox05, checkBox06, checkBox07, checkBox08,checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Per-slot exercise data (name, description, animation source, video source), written in
     * onCreate and read when a row is tapped; being static, the values are shared by every
     * instance and overwritten each time onCreate runs.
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
     * Resource ids rather than strings, so the TextViews in this screen and in both dialogs
     * resolve them with setText(int) in the current locale.
     */
    public static int imagenFondo, textTitulo, textDesc;
    /**
     * Numbers kept as strings because they go straight into TextViews: timeSerie fills every row's
     * count and the info dialog, timePause only the info dialog.
     */
    public static String timeSerie, timePause;

    /**
     * Handle to the "Workout" preferences file that holds the three level flags.
     */
    SharedPreferences sp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is requested before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // These ids are stored first because the views below and both dialogs read them from the
        // static fields.
        imagenFondo = R.drawable.hiit_08;
        textTitulo = R.string.musculo_5;
        textDesc = R.string.Desc_PorMusculo_30;

        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);
        TextView textTitulo_C = findViewById(R.id.titulo);
        textTitulo_C.setText(textTitulo);
        TextView textDesc_C = findViewById(R.id.desc);
        textDesc_C.setText(textDesc);


        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        // Each flag is wrapped in a one-element array, and only index 0 is ever read.
        boolean[] level1Set = {sp.getBoolean("level1", false)};
        boolean[] level2Set = {sp.getBoolean("level2", false)};
        boolean[] level3Set = {sp.getBoolean("level3", false)};

        // The flags are tested in order and the first true one wins: with level2 true and level1
        // false the times become "25" and "60", and with level1 and level3 both true level1's "20"
        // and "70" apply. If no flag is true, no branch runs and both strings keep whatever value
        // they last held.
        if (level1Set[0]) {
            timeSerie = "20";
            timePause = "70";
        }
        else if (level2Set[0]) {
            timeSerie = "25";
            timePause = "60";

        }
        else if (level3Set[0]) {
            timeSerie = "30";
            timePause = "50";

        }

        // Slot 01 to 15 is the display order. Each slot takes its name and description from string
        // resources and its animation and video from the matching fields of Gifs and Videos, so a
        // new exercise needs all four values plus a matching row, animation view, count label and
        // check circle in the layout.
        ejercicio01 = getResources().getString(R.string.z29);
        desc01 = getResources().getString(R.string.Desc_z29);
        gif01 = Gifs.z29;
        video01 = Videos.z29;

        ejercicio02 = getResources().getString(R.string.z30);
        desc02 = getResources().getString(R.string.Desc_z30);
        gif02 = Gifs.z30;
        video02 = Videos.z30;

        ejercicio03 = getResources().getString(R.string.z31);
        desc03 = getResources().getString(R.string.Desc_z31);
        gif03 = Gifs.z31;
        video03 = Videos.z31;

        ejercicio04 = getResources().getString(R.string.z35);
        desc04 = getResources().getString(R.string.Desc_z35);
        gif04 = Gifs.z35;
        video04 = Videos.z35;

        ejercicio05 = getResources().getString(R.string.z36);
        desc05 = getResources().getString(R.string.Desc_z36);
        gif05 = Gifs.z36;
        video05 = Videos.z36;

        ejercicio06 = getResources().getString(R.string.z39);
        desc06 = getResources().getString(R.string.Desc_z39);
        gif06 = Gifs.z39;
        video06 = Videos.z39;

        ejercicio07 = getResources().getString(R.string.z45);
        desc07= getResources().getString(R.string.Desc_z45);
        gif07 = Gifs.z45;
        video07 = Videos.z45;

        ejercicio08 = getResources().getString(R.string.z46);
        desc08= getResources().getString(R.string.Desc_z46);
        gif08 = Gifs.z46;
        video08 = Videos.z46;

        ejercicio09 = getResources().getString(R.string.z47);
        desc09= getResources().getString(R.string.Desc_z47);
        gif09 = Gifs.z47;
        video09 = Videos.z47;

        ejercicio10 = getResources().getString(R.string.z58);
        desc10= getResources().getString(R.string.Desc_z58);
        gif10 = Gifs.z58;
        video10 = Videos.z58;

        ejercicio11 = getResources().getString(R.string.z66);
        desc11= getResources().getString(R.string.Desc_z66);
        gif11 = Gifs.z66;
        video11 = Videos.z66;

        ejercicio12 = getResources().getString(R.string.z67);
        desc12= getResources().getString(R.string.Desc_z67);
        gif12 = Gifs.z67;
        video12 = Videos.z67;

        ejercicio13 = getResources().getString(R.string.z68);
        desc13= getResources().getString(R.string.Desc_z68);
        gif13 = Gifs.z68;
        video13 = Videos.z68;

        ejercicio14 = getResources().getString(R.string.z69);
        desc14= getResources().getString(R.string.Desc_z69);
        gif14 = Gifs.z69;
        video14 = Videos.z69;

        ejercicio15 = getResources().getString(R.string.z78);
        desc15= getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 = Videos.z78;

        // Row labels are filled from the slot names that were just resolved.
        TextView txt01 = findViewById(R.id.text01);
        txt01.setText(ejercicio01);
        TextView txt02 = findViewById(R.id.text02);
        txt02.setText(ejercicio02);
        TextView txt03 = findViewById(R.id.text03);
        txt03.setText(ejercicio03);
        TextView txt04 = findViewById(R.id.text04);
        txt04.setText(ejercicio04);
        TextView txt05 = findViewById(R.id.text05);
        txt05.setText(ejercicio05);
        TextView txt06 = findViewById(R.id.text06);
        txt06.setText(ejercicio06);
        TextView txt07 = findViewById(R.id.text07);
        txt07.setText(ejercicio07);
        TextView txt08 = findViewById(R.id.text08);
        txt08.setText(ejercicio08);
        TextView txt09 = findViewById(R.id.text09);
        txt09.setText(ejercicio09);
        TextView txt10 = findViewById(R.id.text10);
        txt10.setText(ejercicio10);
        TextView txt11 = findViewById(R.id.text11);
        txt11.setText(ejercicio11);
        TextView txt12 = findViewById(R.id.text12);
        txt12.setText(ejercicio12);
        TextView txt13 = findViewById(R.id.text13);
        txt13.setText(ejercicio13);
        TextView txt14 = findViewById(R.id.text14);
        txt14.setText(ejercicio14);
        TextView txt15 = findViewById(R.id.text15);
        txt15.setText(ejercicio15);

        // Glide loads each slot's animation source into the row's GifImageView, tied to this
        // activity's lifecycle.
        GifImageView gif01a = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gif01a);
        GifImageView gif02a = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif02a);
        GifImageView gif03a = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif03a);
        GifImageView gif04a = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif04a);
        GifImageView gif05a = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif05a);
        GifImageView gif06a = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif06a);
        GifImageView gif07a = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif07a);
        GifImageView gif08a = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif08a);
        GifImageView gif09a = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif09a);
        GifImageView gif10a = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gif10a);
        GifImageView gif11a = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gif11a);
        GifImageView gif12a = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gif12a);
        GifImageView gif13a = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gif13a);
        GifImageView gif14a = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gif14a);
        GifImageView gif15a = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif15a);

        // Every row shows the same count, timeSerie, so it depends only on the level: with level3
        // set, all fifteen labels read "30".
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

        // Whole-row layouts serve as tap targets, so a tap anywhere on a row opens its detail
        // screen.
        LinearLayout ejer01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejer02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejer03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejer04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejer05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejer06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejer07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejer08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejer09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejer10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejer11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejer12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejer13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejer14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejer15 = findViewById(R.id.layoutEjer15);

        // The extras are read from the static fields when the tap happens, not when the listener
        // is created, so they reflect the latest onCreate. DetailActCls receives them under the
        // keys "titulo", "desc", "gif" and "video"; the other fourteen listeners follow the same
        // pattern with their own slot.
        ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M4_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M4_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M4_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M4_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M4_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M4_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M4_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M4_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M4_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M4_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M4_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M4_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M4_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M4_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M4_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Close goes through onBackPressed, so it also finishes this screen and opens
        // M4HomeActivity.
        ImageView btnClose = findViewById(R.id.buttonClose);
        btnClose.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each tap hands this activity to a new DialogMenu; the reference isn't kept afterwards.
        ImageView btnMenu = findViewById(R.id.buttonMenu);
        btnMenu.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                DialogMenu Dptm = new DialogMenu(M4_3ActivityReps.this);
            }
        });

        // Each tap builds a new DialogInfo, whose constructor creates and shows the dialog, so the
        // variable is not needed after this line.
        ImageView btnInfo = findViewById(R.id.buttonInfo);
        btnInfo.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                DialogInfo Dinfo = new DialogInfo(M4_3ActivityReps.this);
            }
        });


        // The launch intent is passed back through onNewIntent once, during creation.
        Intent i = getIntent();
        onNewIntent(i);

        // The circles must be looked up before the listeners below are attached; validar and
        // doItAgain also depend on these fields being non-null.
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

        // Each of the fifteen listeners ignores isChecked and calls validar, so the completion
        // check runs after every toggle, whether a circle was ticked or cleared.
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

        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {

                validar();

            }

        });



    }

    /**
     * The && chain stops at the first unticked circle, so nothing happens until all fifteen are
     * ticked. Constructing DialogFinal builds and shows the dialog, so unticking a circle and
     * ticking it again while the rest stay ticked shows the dialog once more.
     */
    public void validar(){
        if (checkBox01.isChecked() && checkBox02.isChecked()&& checkBox03.isChecked()&& checkBox04.isChecked()
                && checkBox05.isChecked() && checkBox06.isChecked()
        && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked() &&
                checkBox11.isChecked() && checkBox12.isChecked() && checkBox13.isChecked() && checkBox14.isChecked()
                && checkBox15.isChecked() ){
            DialogFinal Dfinal = new DialogFinal(M4_3ActivityReps.this);
        }
    }

    /**
     * Clears every circle so the workout can start again; DialogFinal's "do it again" button calls
     * this before it dismisses the dialog.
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
     * An inner, non-static class, so it can call the outer doItAgain and rain and write the outer
     * konfettiView and drawableShape fields; the whole dialog is built and shown in the
     * constructor.
     */
    public class DialogFinal {
        DialogFinal(final Context context) {
            Dialog Ddesf = new Dialog(context);
            // Android requires the window feature to be requested before content is set, so this
            // line must stay ahead of setContentView.
            Ddesf.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Ddesf.setCancelable(true);
            // The transparent window background lets the layout's own background shape show
            // instead of the default dialog frame.
            Ddesf.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Ddesf.setContentView(R.layout.dialog_final);
            // Size, animation style and gravity are applied after the content is set, making a
            // full-width sheet whose height fits its content and which sits at the bottom of the
            // screen.
            Ddesf.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            Ddesf.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            Ddesf.getWindow().setGravity(Gravity.BOTTOM);

            // Title and description come from the same static resource ids used on the main
            // screen.
            TextView ttt = Ddesf.findViewById(R.id.tTittle);
            ttt.setText(textTitulo);
            TextView tds = Ddesf.findViewById(R.id.tDesc);
            tds.setText(textDesc);

            ImageView trofeo = Ddesf.findViewById(R.id.trofeo);
            // The trophy plays the breath animation from the anim resources as soon as the dialog
            // is built.
            Animation breath = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(breath);

            Button desf = Ddesf.findViewById(R.id.buttonSalir);
            // Only closes the dialog; the circles stay ticked.
            desf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Ddesf.dismiss();
                }
            });

            Button buttonStre = Ddesf.findViewById(R.id.buttonStretching);
            // Opens the cool-down screen on top without dismissing this dialog or finishing the
            // activity, so both are still there when the user comes back.
            buttonStre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CoolDownAct.class);
                    context.startActivity(intent);
                }
            });

            Button btnDoItAg = Ddesf.findViewById(R.id.DoItAgain);
            // Resets the circles first, then closes the dialog.
            btnDoItAg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItAgain();
                    Ddesf.dismiss();
                }
            });

            ImageButton btnShare = Ddesf.findViewById(R.id.buttonShare);
            // Shares the text of the url_App string resource as plain text through the system
            // chooser titled "Share with".
            btnShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    String msg = context.getResources().getString(R.string.url_App);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    sendIntent.setType("text/plain");
                    context.startActivity(Intent.createChooser(sendIntent,"Share with"));
                }
            });

            // Builds the logo shape and stores it in the outer field before rain() is called
            // below, because rain() puts it in its shape list.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);

            // The view comes from the dialog's layout and is stored in the outer field, since
            // rain() starts its burst on that field.
            konfettiView = Ddesf.findViewById(R.id.konfettiView);
            // Emits for 5 seconds at 50 particles per second, so each tap releases 5 × 50 = 250
            // pieces.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // Particles leave at 270 degrees with a 90 degree spread, at speeds from 1 to 5, each
            // living 2000 ms. The shapes are small rectangles plus the logo, and the position is a
            // horizontal band from x 0.0 to 1.0 at y 0.0 of the view.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            // Tapping the confetti area replays this burst; each tap starts a new party on the
            // same view.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    konfettiView.start(party);
                }
            });
            // rain() runs once on its own while the dialog is being built, before show, using the
            // konfettiView and drawableShape just assigned.
            rain();


            // The dialog is shown only after every view, listener and the first confetti burst are
            // set up.
            Ddesf.show();
        }

    }

    /**
     * Bottom-sheet dialog that summarises the routine; it is built and shown entirely in the
     * constructor, with the same window setup as DialogFinal.
     */
    public class DialogInfo {
        DialogInfo(final Context context) {
            Dialog Dif = new Dialog(context);
            Dif.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dif.setCancelable(true);
            Dif.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Dif.setContentView(R.layout.dialog_info);
            Dif.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            Dif.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            Dif.getWindow().setGravity(Gravity.BOTTOM);

            TextView ttl = Dif.findViewById(R.id.textRutina);
            ttl.setText(textTitulo);
            TextView txt = Dif.findViewById(R.id.textDesc);
            txt.setText(textDesc);
            // The time fields take timeSerie and timePause as they stand at the time of the tap,
            // so they match the level chosen in the most recent onCreate.
            TextView resData = Dif.findViewById(R.id.textTimeEx);
            resData.setText(timeSerie);
            TextView cycData = Dif.findViewById(R.id.textTimeRest);
            cycData.setText(timePause);
            // The shared info layout is switched to its reps form: the coach line gets the espacio
            // string, the heading gets the reps hint and the coach image gets the reps icon.
            TextView coach = Dif.findViewById(R.id.textCoach);
            coach.setText(R.string.espacio);
            TextView repeat = Dif.findViewById(R.id.tittle_time_reps);
            repeat.setText(R.string.hint_reps);

            ImageView imag = Dif.findViewById(R.id.ImgCoach);
            imag.setImageResource(R.drawable.ic_coach_reps);

            // OK only dismisses; the dialog can also be cancelled, because setCancelable(true) is
            // set above.
            Button btnOk = Dif.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dif.dismiss();
                }
            });

            Dif.show();
        }

    }

    /**
     * Finishes this screen and then starts M4HomeActivity; finish() does not end the method, so
     * both steps always run, and the close button uses the same route.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(M4_3ActivityReps.this, M4HomeActivity.class);
        startActivity(intent);
    }

    /**
     * Starts a one-off confetti burst on konfettiView, so it must run only after DialogFinal has
     * assigned konfettiView and drawableShape.
     */
    public void rain() {
        // Four colour values, passed below as the particle colour list in this order.
        int[] colors = {0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF};

        // Emits for 5 seconds at 100 particles per second, 5 × 100 = 500 pieces, twice the count
        // of the tap burst.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // An angle of 90 with a 360 degree spread, at speeds from 0 to 15, taking squares, circles
        // and the logo shape. The source is a band between relative points (0.0, 0.0) and (1.0,
        // 0.0), across the full width at y 0.
        PartyFactory emitterb = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(colors[0], colors[1], colors[2], colors[3]))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)));

        // build() turns the factory into a Party, which the view starts right away.
        konfettiView.start(
                emitterb.build()
        );

    }

}
