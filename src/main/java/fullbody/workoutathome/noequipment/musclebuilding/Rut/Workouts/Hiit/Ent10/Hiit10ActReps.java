/*
 * Shows one HIIT routine as a checklist of ten exercise rows. Each row has a name, an animated GIF
 * loaded with Glide, and a time value picked from the level saved in the "Workout" preferences.
 * onCreate fills the static exercise fields and binds them to the layout. It also wires each row
 * to a detail screen and each circle check box to validar. When all ten boxes are checked, validar
 * opens DialogFinal, which sets the konfettiView and drawableShape fields before calling rain.
 * doItAgain clears the boxes so the same routine can be run again.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.HiitActivity;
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
 * Routine data lives in static fields. Values written by one onCreate therefore stay visible to
 * the click listeners and dialogs, and to any later instance, until the next onCreate writes them
 * again.
 */
public class Hiit10ActReps extends AppCompatActivity {
    /**
     * Resource ids for the header image, title, description and coach text, assigned in onCreate.
     * DialogFinal and DialogInfo read textTitulo and textDesc again when they are built.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Display names for the ten rows. The numeric suffixes follow the layout ids used below, which
     * run 01 to 09 and then jump to 15 for the tenth row.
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
    public static String ejercicio15;
    /**
     * Exercise descriptions, passed only to the detail screen as the "desc" extra.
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
    public static String desc15;
    /**
     * GIF sources taken from Gifs. Each is used twice: Glide loads it into its row, and the row's
     * click listener passes it as the "gif" extra.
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
    public static String gif15;
    /**
     * Video values taken from Videos. They are never drawn here, only forwarded as the "video"
     * extra when a row is tapped.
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
    public static String video15;
    /**
     * Work and rest times as text, chosen by level in onCreate. If no level flag is set, they keep
     * their previous value, which is null if nothing has assigned them yet.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Preferences file "Workout", read once in onCreate for the three level flags.
     */
    SharedPreferences sp;
    /**
     * The ten completion boxes. validar reads all of them, so every one must be assigned before
     * any box can change.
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
    CircleCheckBox checkBox15;
    /**
     * Both fields stay null until a DialogFinal constructor assigns them. rain dereferences
     * konfettiView and places drawableShape among its shapes, so rain must only run after that
     * assignment.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps_hiit);

        // Header resource ids are stored in the static fields first, so the dialogs show the same
        // title and description as the screen.
        imagenFondo = R.drawable.hiit_10;
        textTitulo = R.string.hiit_10;
        textDesc = R.string.Desc_hiits;
        textCoach = R.string.coach_hiit;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        // NIVEL SELECCIONADO
        //------------------------------------------------------------------------------------------
        sp = this.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag is read once here and wrapped in a one-element array. Later changes to the
        // preferences do not affect this screen until onCreate runs again.
        boolean[] isChecked1 = {sp.getBoolean("level1", false)};
        boolean[] isChecked2 = {sp.getBoolean("level2", false)};
        boolean[] isChecked3 = {sp.getBoolean("level3", false)};

        // Levels are tested in order, so the first true flag wins. For example, with level1 and
        // level3 both true, timeSerie becomes "20" and timePause "50". With none true, no branch
        // runs and the earlier values stay.
        if (isChecked1[0]) {
            timeSerie = "20";
            timePause = "50";
        } else if (isChecked2[0]) {
            timeSerie = "25";
            timePause = "40";
        } else if (isChecked3[0]) {
            timeSerie = "30";
            timePause = "30";
        }

        //        DATOS EJERCICIO 01
        //------------------------------------------------------------------------------------------
        ejercicio01 = this.getResources().getString(R.string.z15);
        // The ten rows reuse four exercises. Rows 01, 05 and 09 take the z15 data; 02, 06 and 15
        // take z39; 03 and 07 take z33; 04 and 08 take z38. Each block must keep its name,
        // description, GIF and video on the same key.
        desc01 = this.getResources().getString(R.string.Desc_z15);
        gif01 = Gifs.z15;
        video01 = Videos.z15;
        //        DATOS EJERCICIO 02
        //------------------------------------------------------------------------------------------
        ejercicio02 = this.getResources().getString(R.string.z39);
        desc02 = this.getResources().getString(R.string.Desc_z39);
        gif02 = Gifs.z39;
        video02 = Videos.z39;
        //        DATOS EJERCICIO 03
        //------------------------------------------------------------------------------------------
        ejercicio03 = this.getResources().getString(R.string.z33);
        desc03 = this.getResources().getString(R.string.Desc_z33);
        gif03 = Gifs.z33;
        video03 = Videos.z33;
        //        DATOS EJERCICIO 04
        //------------------------------------------------------------------------------------------
        ejercicio04 = this.getResources().getString(R.string.z38);
        desc04 = this.getResources().getString(R.string.Desc_z38);
        gif04 = Gifs.z38;
        video04 = Videos.z38;
        //        DATOS EJERCICIO 05
        //------------------------------------------------------------------------------------------
        ejercicio05 = this.getResources().getString(R.string.z15);
        desc05 = this.getResources().getString(R.string.Desc_z15);
        gif05 = Gifs.z15;
        video05 = Videos.z15;
        //        DATOS EJERCICIO 06
        //------------------------------------------------------------------------------------------
        ejercicio06 = this.getResources().getString(R.string.z39);
        desc06 = this.getResources().getString(R.string.Desc_z39);
        gif06 = Gifs.z39;
        video06 = Videos.z39;
        //        DATOS EJERCICIO 07
        //------------------------------------------------------------------------------------------
        ejercicio07 = this.getResources().getString(R.string.z33);
        desc07 = this.getResources().getString(R.string.Desc_z33);
        gif07 = Gifs.z33;
        video07 = Videos.z33;
        //        DATOS EJERCICIO 08
        //------------------------------------------------------------------------------------------
        ejercicio08 = this.getResources().getString(R.string.z38);
        desc08 = this.getResources().getString(R.string.Desc_z38);
        gif08 = Gifs.z38;
        video08 = Videos.z38;
        //        DATOS EJERCICIO 09
        //------------------------------------------------------------------------------------------
        ejercicio09 = this.getResources().getString(R.string.z15);
        desc09 = this.getResources().getString(R.string.Desc_z15);
        gif09 = Gifs.z15;
        video09 = Videos.z15;
        //        DATOS EJERCICIO 15
        //------------------------------------------------------------------------------------------
        ejercicio15 = this.getResources().getString(R.string.z39);
        desc15 = this.getResources().getString(R.string.Desc_z39);
        gif15 = Gifs.z39;
        video15 = Videos.z39;

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // Each GifImageView receives its GIF through Glide, bound to this activity, rather than
        // through the view's own GIF loading.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);
        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        // RUTINAS POR TIEMPO
        //------------------------------------------------------------------------------------------
        ((TextView) findViewById(R.id.reps01)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps02)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps03)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps04)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps05)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps06)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps07)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps08)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps09)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps15)).setText(timeSerie);

        // The reps views above all show timeSerie, the level's work time, rather than a repetition
        // count. These row containers are what the user taps to open an exercise's details.
        LinearLayout lEjercicio01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout lEjercicio02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout lEjercicio03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout lEjercicio04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout lEjercicio05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout lEjercicio06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout lEjercicio07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout lEjercicio08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout lEjercicio09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout lEjercicio15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // The listener reads the static fields when the tap happens, not when it is created, so it
        // sends whatever onCreate last stored. Every row sends the same four extra keys, "titulo",
        // "desc", "gif" and "video", to DetailActCls.
        lEjercicio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Hiit10ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });
        // Same pattern as row 01, using the 02 fields.
        lEjercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Hiit10ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });
        // Same pattern, using the 03 fields.
        lEjercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Hiit10ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });
        // Same pattern, using the 04 fields.
        lEjercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Hiit10ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });
        // Same pattern, using the 05 fields, which hold the same exercise as row 01.
        lEjercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Hiit10ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });
        // Same pattern, using the 06 fields.
        lEjercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Hiit10ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });
        // Same pattern, using the 07 fields.
        lEjercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Hiit10ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });
        // Same pattern, using the 08 fields.
        lEjercicio08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Hiit10ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });
        // Same pattern, using the 09 fields.
        lEjercicio09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Hiit10ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });
        // Row 15 is the tenth and last row wired here. It follows the same pattern with the 15
        // fields.
        lEjercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Hiit10ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });


        //BOTONES
        //------------------------------------------------------------------------------------------
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so closing also ends this activity and opens
                // HiitActivity, just as the system back does.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogMenu is constructed with this activity, and the instance is not kept.
                // Construction is the whole call.
                new DialogMenu(Hiit10ActReps.this);

            }
        });

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds and shows the info dialog, which displays the current timeSerie and
                // timePause values.
                new DialogInfo(Hiit10ActReps.this);
            }
        });

        // Hands the launching intent to onNewIntent. This class does not override that method, so
        // the superclass handles it.
        onNewIntent(getIntent());
        // The boxes are looked up before their listeners are attached. Since validar reads all ten
        // fields, none may still be null when the first change arrives.
        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox) findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox) findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox) findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox) findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox) findViewById(R.id.circle_check_box9);
        checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);

        // Every box calls validar on each change, whatever isChecked says. Unchecking a box also
        // calls it, but that case can never pass the all-checked test.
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
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
    }

    /**
     * Opens the completion dialog only when all ten boxes report checked at once. Fewer than ten
     * checked does nothing.
     */
    public void validar() {
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() &&
                checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked() &&
                checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() &&
                checkBox15.isChecked()) {

            // A new DialogFinal is built each time the tenth box becomes checked. For example,
            // unchecking one box and checking it again opens a second dialog.
            new DialogFinal(Hiit10ActReps.this);
        }
    }

    /**
     * Clears all ten boxes. If clearing a box notifies its listener, validar finds boxes unchecked
     * and opens nothing.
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
        checkBox15.setChecked(false);
    }

    /**
     * The activity is finished first and then HiitActivity is started. This screen is removed from
     * the back stack rather than left under the routine list.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, HiitActivity.class);
        startActivity(intent);
    }

    /**
     * Bottom-sheet completion dialog, with a trophy animation, buttons for exit, stretching,
     * repeat and share, and confetti. It also sets the konfettiView and drawableShape fields that
     * rain depends on.
     */
    public class DialogFinal {
        DialogFinal(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the dialog can also be dismissed without pressing any of its buttons.
            dialog.setCancelable(true);
            // A transparent window background means only the dialog_final layout itself is drawn,
            // without the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);

            // Window size, enter and exit animation, and bottom gravity are set after
            // setContentView and before show, so they apply when the dialog first appears.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.tTittle)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.tDesc)).setText(textDesc);

            ImageView trofeo = (ImageView) dialog.findViewById(R.id.trofeo);
            // The breath animation starts on the trophy before the dialog is shown, so it is
            // already running when the dialog appears.
            Animation miAnimation = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(miAnimation);

            // Only dismisses; the check boxes stay checked.
            Button ok = (Button) dialog.findViewById(R.id.buttonSalir);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Opens CoolDownAct with the dialog's context and leaves the dialog open.
            Button buttonStretching = (Button) dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CoolDownAct.class);
                    context.startActivity(intent);
                }
            });

            // Clears the boxes before dismissing, so the checklist is empty when the dialog
            // closes.
            Button doItAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            doItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton buttonShare = (ImageButton) dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shares the url_App string as plain text through a chooser titled "Share
                    // with".
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    sendIntent.setType("text/plain");

                    Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
                    context.startActivity(shareIntent);
                }
            });

            //PARTY CONFETTI
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // The logo shape is stored in the field so that rain, called below, can include it
            // among its shapes.
            drawableShape = new Shape.DrawableShape(drawable, true);
            // Taken from the dialog's layout, not the activity's, so the confetti is drawn inside
            // the dialog.
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);

            //PARTY CANNON
            Party party = new PartyFactory(new Emitter(5, TimeUnit.SECONDS).perSecond(50))
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            // The party built above emits 50 particles a second for 5 seconds, 250 in total, from
            // points along the top edge between relative x 0 and 1. It only starts when the
            // confetti view is tapped, and each tap starts the same party again.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    konfettiView.start(party);
                }
            });

            // rain runs after konfettiView and drawableShape are assigned above, and just before
            // show, so the confetti begins as the dialog opens.
            rain();
            dialog.show();
        }
    }

    /**
     * Emits 100 particles a second for 5 seconds, 500 in total. They start from the top edge
     * between relative x 0 and 1, with a spread of 360, speeds from 0 to 15, and squares, circles
     * and the logo as shapes. It relies on the fields set by DialogFinal.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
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
     * Bottom-sheet info dialog showing the routine title, description, level work and rest times,
     * a reps title and a coach image. It uses the same window setup as DialogFinal.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // No title bar, cancelable and a transparent background, the same setup as
            // DialogFinal, so the dialog_info layout is drawn without the default frame.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);

            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);
            ((ImageView) dialog.findViewById(R.id.ImgCoach)).setImageResource(R.drawable.ic_coach_reps);

            // The time fields above show timeSerie and timePause as last set by onCreate. The reps
            // title and coach image are fixed resources rather than level values.
            Button ok = (Button) dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Shown directly from the constructor, so building a DialogInfo is enough to display
            // it.
            dialog.show();
        }
    }
}
