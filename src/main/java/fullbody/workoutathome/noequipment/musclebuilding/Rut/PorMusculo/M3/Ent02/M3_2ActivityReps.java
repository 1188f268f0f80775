/*
 * Shows a workout screen of fifteen exercise rows, all filled from the same exercise entry, with
 * the rep count and rest time taken from the user's saved level. onCreate reads three level flags
 * from the "Workout" preferences and fills the public static name, description, gif and video
 * slots. It binds each slot to its row and makes each row tap open DetailActCls with that slot's
 * four values as extras. Each of the fifteen check boxes calls validar, which builds DialogFinal
 * once all fifteen are checked; that dialog sets the particle fields that rain then reads.
 * DialogInfo shows the routine values, and both the close icon and system back go through
 * onBackPressed, which opens M3HomeActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.M3HomeActivity;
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
 * Most state here lives in public static fields, so it outlives any single instance and other
 * classes can read it; each onCreate overwrites the values this class sets.
 */
public class M3_2ActivityReps extends AppCompatActivity {

    /**
     * Display names for the fifteen slots, looked up from string resources in onCreate; slot NN
     * feeds row textNN and the "titulo" extra of row NN's tap handler.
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
     * Description per slot, sent only as the "desc" extra when its row is tapped; no row shows it
     * directly.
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
     * Gif source per slot, taken from Gifs; Glide loads it into the matching gifNN view, and it
     * also goes out as the "gif" extra.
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
     * Video reference per slot, taken from Videos and used only as the "video" extra for
     * DetailActCls.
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
     * Completion boxes, one per row, assigned near the end of onCreate; validar and doItAgain
     * dereference all fifteen, so neither may run before onCreate has assigned them.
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
     * Rep count kept as text, "15", "20" or "25" depending on the stored level, and shown in every
     * reps row and in DialogInfo.
     */
    public static String timeSerie;
    /**
     * Rest time kept as text, "65", "55" or "45", and read only by DialogInfo.
     */
    public static String timePause;
    /**
     * Handle on the private "Workout" preferences file; only the three level flags are read from
     * it.
     */
    SharedPreferences sp;

    /**
     * Drawable id for the header image, set to a fixed resource in onCreate.
     */
    public static int imagenFondo;
    /**
     * String ids for the heading and its description, reused by DialogFinal and DialogInfo so that
     * every dialog shows the same routine title.
     */
    public static int textTitulo;
    public static int textDesc;


    //render particles.
    KonfettiView konfettiView = null;
    /**
     * Both particle fields start null and are assigned only inside DialogFinal's constructor;
     * rain() reads them, so it works only after a DialogFinal has been built.
     */
    Shape.DrawableShape drawableShape = null;


    /**
     * Builds the whole screen in one pass: header, level values, the fifteen slots, the row
     * bindings, the toolbar buttons and then the check boxes. The slot statics must be filled
     * before the text and gif bindings, because those read them at once.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait whatever the device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // activity_clase_reps must contain every id looked up below; findViewById returns null for
        // a missing one, and the first call on it then throws NullPointerException.
        setContentView(R.layout.activity_clase_reps);

        // The statics are written before use, so the header here and the dialogs later read the
        // same ids.
        imagenFondo = R.drawable.hiit_07;
        textTitulo = R.string.musculo_12;
        textDesc = R.string.Desc_PorMusculo_25;

        ImageView imgFondo = findViewById(R.id.image);
        imgFondo.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        //private preferences (levels)
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        // Each flag is read once into a one-element array, and the arrays are only read below, so
        // a later change to the preferences has no effect until the next onCreate.
        boolean[] lvl1 = {sp.getBoolean("level1", false)};
        boolean[] lvl2 = {sp.getBoolean("level2", false)};
        boolean[] lvl3 = {sp.getBoolean("level3", false)};

        // Level 1 gives 15 reps with a 65 s pause, level 2 gives 20 with 55 s, and level 3 gives
        // 25 with 45 s. A higher level means more reps and a shorter rest.
        if (lvl1[0]) {
            // Level 1 is tested first, so it wins when several flags are true: with level1 false
            // and both level2 and level3 true, the result is "20" reps and "55" rest.
            timeSerie = "15";
            timePause = "65";
        } else if (lvl2[0]) {
            timeSerie = "20";
            timePause = "55";
        } else if (lvl3[0]) {
            // When none of the three flags is true, no branch runs and both values keep what the
            // static fields already held, which is null the first time the class is used; setText
            // then shows empty text.
            timeSerie = "25";
            timePause = "45";
        }

        // All fifteen slots are filled with the same exercise. Each block still fills its own slot
        // of the four parallel static sets (name, description, gif, video), because the rows and
        // click handlers read them slot by slot.
        ejercicio01 = getResources().getString(R.string.z78);
        // getString resolves the text for the locale in effect when onCreate runs, so a language
        // change shows up on the next onCreate.
        desc01 = getResources().getString(R.string.Desc_z78);
        // Gifs and Videos supply string values that this class only passes on, to Glide and to the
        // detail intent.
        gif01 = Gifs.z78;
        video01 = Videos.z78;

        ejercicio02 = getResources().getString(R.string.z78);
        desc02 = getResources().getString(R.string.Desc_z78);
        gif02 = Gifs.z78;
        video02 = Videos.z78;

        ejercicio03 = getResources().getString(R.string.z78);
        desc03 = getResources().getString(R.string.Desc_z78);
        gif03 = Gifs.z78;
        video03 = Videos.z78;

        ejercicio04 = getResources().getString(R.string.z78);
        desc04 = getResources().getString(R.string.Desc_z78);
        gif04 = Gifs.z78;
        video04 = Videos.z78;

        ejercicio05 = getResources().getString(R.string.z78);
        desc05 = getResources().getString(R.string.Desc_z78);
        gif05 = Gifs.z78;
        video05 = Videos.z78;

        ejercicio06 = getResources().getString(R.string.z78);
        desc06 = getResources().getString(R.string.Desc_z78);
        gif06 = Gifs.z78;
        video06 = Videos.z78;

        ejercicio07 = getResources().getString(R.string.z78);
        desc07 = getResources().getString(R.string.Desc_z78);
        gif07 = Gifs.z78;
        video07 = Videos.z78;

        ejercicio08 = getResources().getString(R.string.z78);
        desc08 = getResources().getString(R.string.Desc_z78);
        gif08 = Gifs.z78;
        video08 = Videos.z78;

        ejercicio09 = getResources().getString(R.string.z78);
        desc09 = getResources().getString(R.string.Desc_z78);
        gif09 = Gifs.z78;
        video09 = Videos.z78;

        ejercicio10 = getResources().getString(R.string.z78);
        desc10 = getResources().getString(R.string.Desc_z78);
        gif10 = Gifs.z78;
        video10 = Videos.z78;

        ejercicio11 = getResources().getString(R.string.z78);
        desc11 = getResources().getString(R.string.Desc_z78);
        gif11 = Gifs.z78;
        video11 = Videos.z78;

        ejercicio12 = getResources().getString(R.string.z78);
        desc12 = getResources().getString(R.string.Desc_z78);
        gif12 = Gifs.z78;
        video12 = Videos.z78;

        ejercicio13 = getResources().getString(R.string.z78);
        desc13 = getResources().getString(R.string.Desc_z78);
        gif13 = Gifs.z78;
        video13 = Videos.z78;

        ejercicio14 = getResources().getString(R.string.z78);
        desc14 = getResources().getString(R.string.Desc_z78);
        gif14 = Gifs.z78;
        video14 = Videos.z78;

        ejercicio15 = getResources().getString(R.string.z78);
        desc15 = getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 = Videos.z78;

        // Each textNN view pairs with slot NN, so the ids text01 to text15 must all exist in the
        // layout.
        TextView textView01 = findViewById(R.id.text01);
        TextView textView02 = findViewById(R.id.text02);
        TextView textView03 = findViewById(R.id.text03);
        TextView textView04 = findViewById(R.id.text04);
        TextView textView05 = findViewById(R.id.text05);
        TextView textView06 = findViewById(R.id.text06);
        TextView textView07 = findViewById(R.id.text07);
        TextView textView08 = findViewById(R.id.text08);
        TextView textView09 = findViewById(R.id.text09);
        TextView textView10 = findViewById(R.id.text10);
        TextView textView11 = findViewById(R.id.text11);
        TextView textView12 = findViewById(R.id.text12);
        TextView textView13 = findViewById(R.id.text13);
        TextView textView14 = findViewById(R.id.text14);
        TextView textView15 = findViewById(R.id.text15);

        // Reads the statics filled just above, so each row shows its slot name as of this
        // onCreate.
        textView01.setText(ejercicio01);
        textView02.setText(ejercicio02);
        textView03.setText(ejercicio03);
        textView04.setText(ejercicio04);
        textView05.setText(ejercicio05);
        textView06.setText(ejercicio06);
        textView07.setText(ejercicio07);
        textView08.setText(ejercicio08);
        textView09.setText(ejercicio09);
        textView10.setText(ejercicio10);
        textView11.setText(ejercicio11);
        textView12.setText(ejercicio12);
        textView13.setText(ejercicio13);
        textView14.setText(ejercicio14);
        textView15.setText(ejercicio15);

        // The local variable shadows the static field of the same name, which is why the source is
        // read as M3_2ActivityReps.gifNN.
        com.felipecsl.gifimageview.library.GifImageView gif01 = findViewById(R.id.gif01);
        // Glide ties the request to this activity's lifecycle and loads asynchronously, so the
        // animation can appear after the layout is already on screen.
        Glide.with(this).load(M3_2ActivityReps.gif01).into(gif01);

        com.felipecsl.gifimageview.library.GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(M3_2ActivityReps.gif02).into(gif02);

        com.felipecsl.gifimageview.library.GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(M3_2ActivityReps.gif03).into(gif03);

        com.felipecsl.gifimageview.library.GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(M3_2ActivityReps.gif04).into(gif04);

        com.felipecsl.gifimageview.library.GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(M3_2ActivityReps.gif05).into(gif05);

        com.felipecsl.gifimageview.library.GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(M3_2ActivityReps.gif06).into(gif06);

        com.felipecsl.gifimageview.library.GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(M3_2ActivityReps.gif07).into(gif07);

        com.felipecsl.gifimageview.library.GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(M3_2ActivityReps.gif08).into(gif08);

        com.felipecsl.gifimageview.library.GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(M3_2ActivityReps.gif09).into(gif09);

        com.felipecsl.gifimageview.library.GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(M3_2ActivityReps.gif10).into(gif10);

        com.felipecsl.gifimageview.library.GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(M3_2ActivityReps.gif11).into(gif11);

        com.felipecsl.gifimageview.library.GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(M3_2ActivityReps.gif12).into(gif12);

        com.felipecsl.gifimageview.library.GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(M3_2ActivityReps.gif13).into(gif13);

        com.felipecsl.gifimageview.library.GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(M3_2ActivityReps.gif14).into(gif14);

        com.felipecsl.gifimageview.library.GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(M3_2ActivityReps.gif15).into(gif15);

        final TextView reps01 = findViewById(R.id.reps01);
        final TextView reps02 = findViewById(R.id.reps02);
        final TextView reps03 = findViewById(R.id.reps03);
        final TextView reps04 = findViewById(R.id.reps04);
        final TextView reps05 = findViewById(R.id.reps05);
        final TextView reps06 = findViewById(R.id.reps06);
        final TextView reps07 = findViewById(R.id.reps07);
        final TextView reps08 = findViewById(R.id.reps08);
        final TextView reps09 = findViewById(R.id.reps09);
        final TextView reps10 = findViewById(R.id.reps10);
        final TextView reps11 = findViewById(R.id.reps11);
        final TextView reps12 = findViewById(R.id.reps12);
        final TextView reps13 = findViewById(R.id.reps13);
        final TextView reps14 = findViewById(R.id.reps14);
        final TextView reps15 = findViewById(R.id.reps15);

        // Every row shows the same count: with level 2 stored, all fifteen reps fields read "20".
        reps01.setText(timeSerie);
        reps02.setText(timeSerie);
        reps03.setText(timeSerie);
        reps04.setText(timeSerie);
        reps05.setText(timeSerie);
        reps06.setText(timeSerie);
        reps07.setText(timeSerie);
        reps08.setText(timeSerie);
        reps09.setText(timeSerie);
        reps10.setText(timeSerie);
        reps11.setText(timeSerie);
        reps12.setText(timeSerie);
        reps13.setText(timeSerie);
        reps14.setText(timeSerie);
        reps15.setText(timeSerie);


        // The whole row layout is the tap target, not only its text or gif.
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

        // Row taps send the slot's four values under the keys "titulo", "desc", "gif" and "video";
        // the statics are read at tap time, so they hold whatever the most recent onCreate wrote.
        ejer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Explicit intent to DetailActCls; this activity is not finished, so it stays in
                // the back stack beneath the detail screen.
                Intent entrenamiento = new Intent(M3_2ActivityReps.this, DetailActCls.class);
                entrenamiento.putExtra("titulo", M3_2ActivityReps.ejercicio01);
                entrenamiento.putExtra("desc", M3_2ActivityReps.desc01);
                entrenamiento.putExtra("gif", M3_2ActivityReps.gif01);
                entrenamiento.putExtra("video", M3_2ActivityReps.video01);
                startActivity(entrenamiento);
            }
        });
        // Same pattern as row 1, bound to slot 02. Each handler names its own slot fields, so
        // changing one row's data means changing both its assignment block and its handler.
        ejer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent entrenamiento = new Intent(M3_2ActivityReps.this, DetailActCls.class);
                entrenamiento.putExtra("titulo", M3_2ActivityReps.ejercicio02);
                entrenamiento.putExtra("desc", M3_2ActivityReps.desc02);
                entrenamiento.putExtra("gif", M3_2ActivityReps.gif02);
                entrenamiento.putExtra("video", M3_2ActivityReps.video02);
                startActivity(entrenamiento);
            }
        });
        ejer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent entrenamiento = new Intent(M3_2ActivityReps.this, DetailActCls.class);
                entrenamiento.putExtra("titulo", M3_2ActivityReps.ejercicio03);
                entrenamiento.putExtra("desc", M3_2ActivityReps.desc03);
                entrenamiento.putExtra("gif", M3_2ActivityReps.gif03);
                entrenamiento.putExtra("video", M3_2ActivityReps.video03);
                startActivity(entrenamiento);
            }
        });
        ejer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent entrenamiento = new Intent(M3_2ActivityReps.this, DetailActCls.class);
                entrenamiento.putExtra("titulo", M3_2ActivityReps.ejercicio04);
                entrenamiento.putExtra("desc", M3_2ActivityReps.desc04);
                entrenamiento.putExtra("gif", M3_2ActivityReps.gif04);
                entrenamiento.putExtra("video", M3_2ActivityReps.video04);
                startActivity(entrenamiento);
            }
        });
        ejer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent entrenamiento = new Intent(M3_2ActivityReps.this, DetailActCls.class);
                entrenamiento.putExtra("titulo", M3_2ActivityReps.ejercicio05);
                entrenamiento.putExtra("desc", M3_2ActivityReps.desc05);
                entrenamiento.putExtra("gif", M3_2ActivityReps.gif05);
                entrenamiento.putExtra("video", M3_2ActivityReps.video05);
                startActivity(entrenamiento);
            }
        });
        ejer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent entrenamiento = new Intent(M3_2ActivityReps.this, DetailActCls.class);
                entrenamiento.putExtra("titulo", M3_2ActivityReps.ejercicio06);
                entrenamiento.putExtra("desc", M3_2ActivityReps.desc06);
                entrenamiento.putExtra("gif", M3_2ActivityReps.gif06);
                entrenamiento.putExtra("video", M3_2ActivityReps.video06);
                startActivity(entrenamiento);
            }
        });
        ejer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent entrenamiento = new Intent(M3_2ActivityReps.this, DetailActCls.class);
                entrenamiento.putExtra("titulo", M3_2ActivityReps.ejercicio07);
                entrenamiento.putExtra("desc", M3_2ActivityReps.desc07);
                entrenamiento.putExtra("gif", M3_2ActivityReps.gif07);
                entrenamiento.putExtra("video", M3_2ActivityReps.video07);
                startActivity(entrenamiento);
            }
        });
        ejer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent entrenamiento = new Intent(M3_2ActivityReps.this, DetailActCls.class);
                entrenamiento.putExtra("titulo", M3_2ActivityReps.ejercicio08);
                entrenamiento.putExtra("desc", M3_2ActivityReps.desc08);
                entrenamiento.putExtra("gif", M3_2ActivityReps.gif08);
                entrenamiento.putExtra("video", M3_2ActivityReps.video08);
                startActivity(entrenamiento);
            }
        });
        ejer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent entrenamiento = new Intent(M3_2ActivityReps.this, DetailActCls.class);
                entrenamiento.putExtra("titulo", M3_2ActivityReps.ejercicio09);
                entrenamiento.putExtra("desc", M3_2ActivityReps.desc09);
                entrenamiento.putExtra("gif", M3_2ActivityReps.gif09);
                entrenamiento.putExtra("video", M3_2ActivityReps.video09);
                startActivity(entrenamiento);
            }
        });
        ejer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent entrenamiento = new Intent(M3_2ActivityReps.this, DetailActCls.class);
                entrenamiento.putExtra("titulo", M3_2ActivityReps.ejercicio10);
                entrenamiento.putExtra("desc", M3_2ActivityReps.desc10);
                entrenamiento.putExtra("gif", M3_2ActivityReps.gif10);
                entrenamiento.putExtra("video", M3_2ActivityReps.video10);
                startActivity(entrenamiento);
            }
        });
        ejer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent entrenamiento = new Intent(M3_2ActivityReps.this, DetailActCls.class);
                entrenamiento.putExtra("titulo", M3_2ActivityReps.ejercicio11);
                entrenamiento.putExtra("desc", M3_2ActivityReps.desc11);
                entrenamiento.putExtra("gif", M3_2ActivityReps.gif11);
                entrenamiento.putExtra("video", M3_2ActivityReps.video11);
                startActivity(entrenamiento);
            }
        });
        ejer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent entrenamiento = new Intent(M3_2ActivityReps.this, DetailActCls.class);
                entrenamiento.putExtra("titulo", M3_2ActivityReps.ejercicio12);
                entrenamiento.putExtra("desc", M3_2ActivityReps.desc12);
                entrenamiento.putExtra("gif", M3_2ActivityReps.gif12);
                entrenamiento.putExtra("video", M3_2ActivityReps.video12);
                startActivity(entrenamiento);
            }
        });
        ejer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent entrenamiento = new Intent(M3_2ActivityReps.this, DetailActCls.class);
                entrenamiento.putExtra("titulo", M3_2ActivityReps.ejercicio13);
                entrenamiento.putExtra("desc", M3_2ActivityReps.desc13);
                entrenamiento.putExtra("gif", M3_2ActivityReps.gif13);
                entrenamiento.putExtra("video", M3_2ActivityReps.video13);
                startActivity(entrenamiento);
            }
        });
        ejer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent entrenamiento = new Intent(M3_2ActivityReps.this, DetailActCls.class);
                entrenamiento.putExtra("titulo", M3_2ActivityReps.ejercicio14);
                entrenamiento.putExtra("desc", M3_2ActivityReps.desc14);
                entrenamiento.putExtra("gif", M3_2ActivityReps.gif14);
                entrenamiento.putExtra("video", M3_2ActivityReps.video14);
                startActivity(entrenamiento);
            }
        });
        ejer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent entrenamiento = new Intent(M3_2ActivityReps.this, DetailActCls.class);
                entrenamiento.putExtra("titulo", M3_2ActivityReps.ejercicio15);
                entrenamiento.putExtra("desc", M3_2ActivityReps.desc15);
                entrenamiento.putExtra("gif", M3_2ActivityReps.gif15);
                entrenamiento.putExtra("video", M3_2ActivityReps.video15);
                startActivity(entrenamiento);
            }
        });

        // The close icon goes through onBackPressed, so it behaves exactly like the system back
        // key.
        ImageView buttonclose = findViewById(R.id.buttonClose);
        buttonclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A new DialogMenu is constructed on each tap; the reference d is not used after the
        // constructor returns.
        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogMenu d = new DialogMenu(M3_2ActivityReps.this);
            }
        });

        // A fresh DialogInfo is built on each tap; its constructor shows the dialog itself, so
        // nothing else is called on it.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogInfo dialog = new DialogInfo(M3_2ActivityReps.this);
            }
        });

        // Passes the launching intent through the onNewIntent hook, as if it had just been
        // delivered.
        onNewIntent(getIntent());

        // Check boxes are looked up after the buttons. Their listeners are attached only once all
        // fifteen are assigned, because validar reads every one of them.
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


        // Any change, checking or unchecking, triggers a full recheck of all fifteen boxes.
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
        // The fifteenth listener completes the set; a box with no listener would not trigger
        // validar when it is the last one checked.
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

    }


    /**
     * The && chain stops at the first unchecked box, so DialogFinal is built only when all fifteen
     * are checked. Example: with fourteen boxes checked, checking box 15 makes the chain true and
     * opens the dialog. Unchecking any box and checking it again opens another one, since nothing
     * records that it was already shown.
     */
    public void validar() {
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked()
                && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked()
                && checkBox11.isChecked() && checkBox12.isChecked() && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {
            DialogFinal d = new DialogFinal(this);
        }
    }

    /**
     * Clears all fifteen boxes, so the set must be completed again before validar opens
     * DialogFinal; the rep and rest values stay as they are.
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
     * Completion dialog, built and shown entirely in its constructor. As an inner class it reaches
     * the outer activity's fields and methods, such as textTitulo, doItAgain, rain and the
     * particle fields.
     */
    @SuppressLint("CutPasteId")
    public class DialogFinal {

        DialogFinal(Context context) {

            // Window setup shared with DialogInfo: no title bar, cancelable with back, a
            // transparent window background, full width, height wrapping the content, and anchored
            // at the bottom with the DialogAnimation style.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent drawable replaces the default window background, so only what
            // dialog_final itself draws is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            // The width matches the screen and the height fits the inflated layout.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show(), so it applies to
            // this showing.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Title and description repeat the routine ids set in onCreate.
            TextView title = dialog.findViewById(R.id.tTittle);
            title.setText(textTitulo);
            TextView description = dialog.findViewById(R.id.tDesc);
            description.setText(textDesc);

            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // Starts R.anim.breath on the trophy image as the dialog is built.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(animation);

            // Closing only dismisses the dialog, so the boxes stay checked; the next change to any
            // of them re-runs validar.
            Button buttonClose = dialog.findViewById(R.id.buttonSalir);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Starts CoolDownAct through the context passed in, which is this activity, so this
            // screen stays beneath the new one.
            Button stretching = dialog.findViewById(R.id.buttonStretching);
            stretching.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent entrenamiento = new Intent(context, CoolDownAct.class);
                    context.startActivity(entrenamiento);
                }
            });

            // Resets the boxes before dismissing; doItAgain belongs to the outer activity and is
            // reached through the inner-class link.
            Button DoItAgain = dialog.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    doItAgain();
                    dialog.dismiss();

                }
            });


            // Shares the app link from R.string.url_App as plain text through the system chooser
            // titled "Share with", so the user picks the target app.
            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    sendIntent.setType("text/plain");
                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });

            // particles
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Stored in the outer field because rain() builds its own party and needs the same
            // logo shape.
            drawableShape = new Shape.DrawableShape(drawable, true);
            // konfettiView belongs to the dialog's layout, not the activity's, so the particles
            // draw inside the dialog.
            konfettiView = dialog.findViewById(R.id.konfettiView);

            // Tap-triggered burst: 50 particles per second for 5 seconds, about 250 pieces, each
            // living 2000 ms and moving at a speed between 1 and 5.
            final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // The spawn line runs from relative (0.0, 0.0) to (1.0, 0.0), the full width of the
            // view's top edge, at angle 270 with a 90-degree spread. The shapes mix rectangles
            // with height ratio 0.2 and the logo drawable.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // The party object is built once and reused, so each tap on the view launches another
            // identical burst.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });


            // rain() must come after the two field assignments above, since it reads konfettiView
            // and drawableShape; called before them, it would find konfettiView null and throw.
            rain();

            // The dialog is shown last, after the confetti has been started on its view.
            dialog.show();


        }
    }


    /**
     * Details dialog, built and shown in its constructor, with the same window setup as
     * DialogFinal; it only reads the static routine values and changes no state.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            TextView dialogClass = dialog.findViewById(R.id.textRutina);
            dialogClass.setText(textTitulo);

            TextView description = dialog.findViewById(R.id.textDesc);
            description.setText(textDesc);

            // Puts the rep count into the layout's exercise-time field; the heading is switched to
            // hint_reps below to match.
            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            timeEx.setText(timeSerie);

            // Rest seconds for the level, for example "55" for level 2; when no level flag was set
            // the value is null, and the TextView shows empty text.
            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);

            // The coach text and image are set to the reps variant of this shared dialog_info
            // layout.
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(R.string.espacio);


            TextView tittle_time_reps = dialog.findViewById(R.id.tittle_time_reps);

            tittle_time_reps.setText(R.string.hint_reps);

            ImageView ImgCoach = dialog.findViewById(R.id.ImgCoach);
            ImgCoach.setImageResource(R.drawable.ic_coach_reps);


            // OK only dismisses; no values or check boxes change.
            Button buttonClose = dialog.findViewById(R.id.buttonOk);
            buttonClose.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();


        }
    }


    /**
     * Back finishes this screen and starts M3HomeActivity with a plain explicit intent, instead of
     * the default return to the previous activity.
     */
    @Override
    public void onBackPressed() {
        // finish() only schedules destruction, so startActivity below still runs from a live
        // activity.
        finish();
        Intent h = new Intent(M3_2ActivityReps.this, M3HomeActivity.class);
        startActivity(h);

    }


    /**
     * Burst started automatically when DialogFinal appears: 100 particles per second for 5
     * seconds, about 500 pieces. They spread 360 degrees from the top edge at speeds from 0 to 15,
     * mixing squares, circles and the logo shape in four fixed colors.
     */
    public void rain() {
        final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);

        // This party sets no timeToLive, unlike the tap burst with its 2000 ms.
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
