/*
 * Shows a fifteen-exercise repetition workout screen. onCreate picks a repetition count and rest
 * value from saved level flags, fills fifteen rows with names, animated images and that count, and
 * wires each row to open a detail screen with that exercise's data. Each of fifteen circular check
 * boxes calls validar on change, and only when all fifteen are checked does validar build
 * DialogFinal, a bottom dialog with confetti, share, cool-down and repeat buttons. The repeat
 * button calls doItAgain to clear every box. State passes through static fields that onCreate
 * writes and both inner dialog classes read, so onCreate must run before either dialog is built.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.M5HomeActivity;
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
 * Portrait-only activity. Leaving it by the close icon or the back key finishes it and opens
 * M5HomeActivity, instead of returning to the previous screen.
 */
public class M5_3ActivityReps extends AppCompatActivity {

    /**
     * Completion markers, one per exercise row; validar needs all fifteen checked and doItAgain
     * clears them all. They are assigned only near the end of onCreate, so validar and doItAgain
     * must not run before then.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06,
            checkBox07, checkBox08, checkBox09, checkBox10, checkBox11, checkBox12,
            checkBox13, checkBox14, checkBox15;

    /**
     * Preferences file "Workout", read once in onCreate for the three level flags.
     */
    SharedPreferences sp;
    /**
     * Exercise names for rows 1 to 15, resolved from string resources in onCreate. Being static,
     * they are shared by every instance of this activity and keep the last values written. The
     * click listeners read them when tapped, not when registered.
     */
    public static String
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14,
            ejercicio15;

    /**
     * Instruction text per row, passed to DetailActCls as the "desc" extra.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09,
            desc10, desc11, desc12, desc13, desc14, desc15;

    /**
     * Image source per row, taken from Gifs. Each one is loaded by Glide into its row and also
     * passed on as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09,
            gif10, gif11, gif12, gif13, gif14, gif15;

    /**
     * Video reference per row, taken from Videos and passed only as the "video" extra; nothing in
     * this class plays it.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09,
            video10, video11, video12, video13, video14, video15;

    /**
     * Both values are kept as text. The repetition count is shown in all fifteen rows and in the
     * info dialog; the rest value appears only in the info dialog. Only the level branch in
     * onCreate writes them.
     */
    public static String timeSerie, timePause;
    /**
     * Resource ids, not text: the background image, routine title and routine description. They
     * are set in onCreate and read again by DialogFinal and DialogInfo.
     */
    public static int imagenFondo, textTitulo, textDesc;

    /**
     * Both start null and are filled only inside DialogFinal. rain reads them, so rain can run
     * only after that assignment.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    /**
     * Builds the whole screen in one pass: header, level-dependent count, fifteen rows of data,
     * views and listeners, then the check boxes. The static fields are written before any view
     * reads them, and the check boxes are wired last.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // The header resources are stored in static fields first, because the two dialogs show the
        // same title and description later.
        imagenFondo = R.drawable.hiit_01;
        textTitulo = R.string.musculo_6;
        textDesc = R.string.Desc_PorMusculo_30;
        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);
        TextView Ttitulo = findViewById(R.id.titulo);
        Ttitulo.setText(textTitulo);
        TextView Tdesc = findViewById(R.id.desc);
        Tdesc.setText(textDesc);

        // Each flag is read with default false, so a missing key counts as not selected.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // The first true flag wins: level1 gives 20 repetitions and 70 rest, level2 gives 25 and
        // 60, level3 gives 30 and 50. For example, with only level2 set, every row shows 25 and
        // the info dialog shows 25 and 60. If no flag is true, neither field is written here and
        // both keep their previous static values, which are null on first use.
        if (level1[0]) {
            timeSerie = "20";
            timePause = "70";
        } else if (level2[0]) {
            timeSerie = "25";
            timePause = "60";
        } else if (level3[0]) {
            timeSerie = "30";
            timePause = "50";
        }

        // Rows 1 to 7 take the seven resources z100 to z106 in order, rows 8 to 14 repeat the same
        // seven, and row 15 takes z100 again. So row 8 matches row 1, and row 15 matches rows 1
        // and 8. Each row's name, description, image and video come from the same key, so changing
        // one row means keeping all four in step.
        ejercicio01 = getResources().getString(R.string.z100);
        desc01 = getResources().getString(R.string.Desc_z100);
        gif01 = Gifs.z100;
        video01 = Videos.z100;

        ejercicio02 = getResources().getString(R.string.z101);
        desc02 = getResources().getString(R.string.Desc_z101);
        gif02 = Gifs.z101;
        video02 = Videos.z101;

        ejercicio03 = getResources().getString(R.string.z102);
        desc03 = getResources().getString(R.string.Desc_z102);
        gif03 = Gifs.z102;
        video03 = Videos.z102;

        ejercicio04 = getResources().getString(R.string.z103);
        desc04 = getResources().getString(R.string.Desc_z103);
        gif04 = Gifs.z103;
        video04 = Videos.z103;

        ejercicio05 = getResources().getString(R.string.z104);
        desc05 = getResources().getString(R.string.Desc_z104);
        gif05 = Gifs.z104;
        video05 = Videos.z104;

        ejercicio06 = getResources().getString(R.string.z105);
        desc06 = getResources().getString(R.string.Desc_z105);
        gif06 = Gifs.z105;
        video06 = Videos.z105;

        ejercicio07 = getResources().getString(R.string.z106);
        desc07 = getResources().getString(R.string.Desc_z106);
        gif07 = Gifs.z106;
        video07 = Videos.z106;

        // The second pass through the same seven entries starts here: row 8 reuses everything from
        // row 1.
        ejercicio08 = getResources().getString(R.string.z100);
        desc08 = getResources().getString(R.string.Desc_z100);
        gif08 = Gifs.z100;
        video08 = Videos.z100;

        ejercicio09 = getResources().getString(R.string.z101);
        desc09 = getResources().getString(R.string.Desc_z101);
        gif09 = Gifs.z101;
        video09 = Videos.z101;

        ejercicio10 = getResources().getString(R.string.z102);
        desc10 = getResources().getString(R.string.Desc_z102);
        gif10 = Gifs.z102;
        video10 = Videos.z102;

        ejercicio11 = getResources().getString(R.string.z103);
        desc11 = getResources().getString(R.string.Desc_z103);
        gif11 = Gifs.z103;
        video11 = Videos.z103;

        ejercicio12 = getResources().getString(R.string.z104);
        desc12 = getResources().getString(R.string.Desc_z104);
        gif12 = Gifs.z104;
        video12 = Videos.z104;

        ejercicio13 = getResources().getString(R.string.z105);
        desc13 = getResources().getString(R.string.Desc_z105);
        gif13 = Gifs.z105;
        video13 = Videos.z105;

        ejercicio14 = getResources().getString(R.string.z106);
        desc14 = getResources().getString(R.string.Desc_z106);
        gif14 = Gifs.z106;
        video14 = Videos.z106;

        // Row 15 closes the cycle with the first entry once more.
        ejercicio15 = getResources().getString(R.string.z100);
        desc15 = getResources().getString(R.string.Desc_z100);
        gif15 = Gifs.z100;
        video15 = Videos.z100;

        // Each name goes into the TextView whose id number matches the row. Ids and fields are
        // paired by hand, so a mismatch would put a name in the wrong row.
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

        // Glide loads each image asynchronously. with(this) ties the load to this activity's
        // lifecycle, so loads stop when the activity is destroyed.
        GifImageView gif01IV = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gif01IV);

        GifImageView gif02IV = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif02IV);

        GifImageView gif03IV = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif03IV);

        GifImageView gif04IV = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif04IV);

        GifImageView gif05IV = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif05IV);

        GifImageView gif06IV = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif06IV);

        GifImageView gif07IV = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif07IV);

        GifImageView gif08IV = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif08IV);

        GifImageView gif09IV = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif09IV);

        GifImageView gif10IV = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gif10IV);

        GifImageView gif11IV = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gif11IV);

        GifImageView gif12IV = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gif12IV);

        GifImageView gif13IV = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gif13IV);

        GifImageView gif14IV = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gif14IV);

        GifImageView gif15IV = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif15IV);

        // All fifteen rows show the same count, timeSerie, since the level sets one value for the
        // whole routine.
        TextView time01 = findViewById(R.id.reps01);
        time01.setText(timeSerie);

        TextView time02 = findViewById(R.id.reps02);
        time02.setText(timeSerie);

        TextView time03 = findViewById(R.id.reps03);
        time03.setText(timeSerie);

        TextView time04 = findViewById(R.id.reps04);
        time04.setText(timeSerie);

        TextView time05 = findViewById(R.id.reps05);
        time05.setText(timeSerie);

        TextView time06 = findViewById(R.id.reps06);
        time06.setText(timeSerie);

        TextView time07 = findViewById(R.id.reps07);
        time07.setText(timeSerie);

        TextView time08 = findViewById(R.id.reps08);
        time08.setText(timeSerie);

        TextView time09 = findViewById(R.id.reps09);
        time09.setText(timeSerie);

        TextView time10 = findViewById(R.id.reps10);
        time10.setText(timeSerie);

        TextView time11 = findViewById(R.id.reps11);
        time11.setText(timeSerie);

        TextView time12 = findViewById(R.id.reps12);
        time12.setText(timeSerie);

        TextView time13 = findViewById(R.id.reps13);
        time13.setText(timeSerie);

        TextView time14 = findViewById(R.id.reps14);
        time14.setText(timeSerie);

        TextView time15 = findViewById(R.id.reps15);
        time15.setText(timeSerie);

        // The whole row layouts act as the tap targets for the detail screen.
        LinearLayout click01 = findViewById(R.id.layoutEjer01);
        LinearLayout click02 = findViewById(R.id.layoutEjer02);
        LinearLayout click03 = findViewById(R.id.layoutEjer03);
        LinearLayout click04 = findViewById(R.id.layoutEjer04);
        LinearLayout click05 = findViewById(R.id.layoutEjer05);
        LinearLayout click06 = findViewById(R.id.layoutEjer06);
        LinearLayout click07 = findViewById(R.id.layoutEjer07);
        LinearLayout click08 = findViewById(R.id.layoutEjer08);
        LinearLayout click09 = findViewById(R.id.layoutEjer09);
        LinearLayout click10 = findViewById(R.id.layoutEjer10);
        LinearLayout click11 = findViewById(R.id.layoutEjer11);
        LinearLayout click12 = findViewById(R.id.layoutEjer12);
        LinearLayout click13 = findViewById(R.id.layoutEjer13);
        LinearLayout click14 = findViewById(R.id.layoutEjer14);
        LinearLayout click15 = findViewById(R.id.layoutEjer15);

        // Opens DetailActCls with this row's four values under the keys titulo, desc, gif and
        // video. The static fields are read at tap time, so they hold whatever the most recent
        // onCreate stored.
        click01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(M5_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same pattern for row 2; every later row differs only in the field suffix.
        click02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(M5_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        click03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        click04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        click05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        click06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        click07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        // Row 8 sends the same extras as row 1, since both were filled from z100.
        click08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        click09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        click10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        click11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        click12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        click13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        click14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        click15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M5_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The close icon goes through onBackPressed, so it also finishes this screen and opens
        // M5HomeActivity.
        ImageView back = findViewById(R.id.buttonClose);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The menu icon only constructs DialogMenu with this activity as context. Whatever it
        // shows is done by that constructor, and the instance is not kept.
        ImageView sound = findViewById(R.id.buttonMenu);
        sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogMenu MusicMenu = new DialogMenu(M5_3ActivityReps.this);
            }
        });

        // DialogInfo builds and shows its dialog entirely in its constructor, so creating it is
        // all that is needed.
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInfo infoApp = new DialogInfo(M5_3ActivityReps.this);

            }
        });
        // Passes the launch intent to onNewIntent. This class has no override of it, so the
        // inherited handler runs.
        onNewIntent(getIntent());
        //CheckBox

        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox) findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox) findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox) findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox) findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox) findViewById(R.id.circle_check_box9);
        checkBox10 = (CircleCheckBox) findViewById(R.id.circle_check_box10);
        checkBox11 = (CircleCheckBox) findViewById(R.id.circle_check_box11);
        checkBox12 = (CircleCheckBox) findViewById(R.id.circle_check_box12);
        checkBox13 = (CircleCheckBox) findViewById(R.id.circle_check_box13);
        checkBox14 = (CircleCheckBox) findViewById(R.id.circle_check_box14);
        checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);

        // Every box gets the same kind of listener, which ignores isChecked and calls validar. Any
        // change to any box, checking or unchecking, re-tests all fifteen.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            //Este listener devuelve si está marcado o no el check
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

        // Box 15 is the last to be wired. Whichever box is checked last, once all fifteen are
        // checked, validar opens the final dialog.
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

    }

    /**
     * Opens DialogFinal only when all fifteen boxes are checked; the && chain stops at the first
     * unchecked box. With 14 checked and one unchecked, nothing happens; checking that box makes
     * the next call build the dialog.
     */
    public void validar() {
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked()
                && checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked()
                && checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked()
                && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {

            // The constructor does all the work, including showing the dialog and starting the
            // confetti, so the reference is not needed.
            DialogFinal dialogFinal = new DialogFinal(M5_3ActivityReps.this);
        }
    }

    /**
     * Clears all fifteen boxes so the routine can be done again; DialogFinal's repeat button calls
     * it. With any box unchecked, validar's condition cannot hold until all fifteen are checked
     * again.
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
     * End-of-routine dialog. It is an inner class so it can call doItAgain and rain and write
     * konfettiView and drawableShape on the outer activity.
     */
    public class DialogFinal {
        DialogFinal(final Context ThisActivity) {

            // The title feature must be removed before setContentView, because Android rejects
            // feature requests after content is added.
            final Dialog dialog = new Dialog(ThisActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // The transparent window background lets only the layout's own drawing show. The width
            // matches the screen, the height wraps the content, and gravity pins the dialog to the
            // bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // set gravity of dialog
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Shows the routine title and description ids that onCreate stored in the static
            // fields.
            TextView title = dialog.findViewById(R.id.tTittle);
            title.setText(textTitulo);
            TextView dsc = dialog.findViewById(R.id.tDesc);
            dsc.setText(textDesc);

            ImageView copa = dialog.findViewById(R.id.trofeo);
            // Runs the breath animation on the trophy image as soon as the dialog is built.
            Animation animScale = AnimationUtils.loadAnimation(ThisActivity, R.anim.breath);
            copa.startAnimation(animScale);

            // Exit only dismisses the dialog; the check boxes stay checked.
            Button BtnExit = (Button) dialog.findViewById(R.id.buttonSalir);
            BtnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Starts CoolDownAct from the given context; this handler does not dismiss the dialog.
            Button BtnCooldown = (Button) dialog.findViewById(R.id.buttonStretching);
            BtnCooldown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ThisActivity, CoolDownAct.class);
                    ThisActivity.startActivity(intent);
                }
            });

            // Clears the boxes before dismissing, so the screen is reset when the dialog goes
            // away.
            Button BtnDoItAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            BtnDoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton shareAppFinal = (ImageButton) dialog.findViewById(R.id.buttonShare);
            shareAppFinal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the app link string as plain text through the system chooser, whose
                    // title is the literal text Share with.
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, ThisActivity.getResources().getString(R.string.url_App));
                    ThisActivity.startActivity(Intent.createChooser(shareIntent, "Share with"));
                }
            });


            // Turns the logo drawable into a confetti shape and stores it in the outer field, so
            // rain can use it as well.
            Drawable drawable = ContextCompat.getDrawable(ThisActivity, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);

            // konfettiView must be assigned before rain runs at the end of this constructor,
            // because rain starts it directly.
            konfettiView = dialog.findViewById(R.id.konfettiView);

            // This burst emits 50 pieces a second for 5 seconds, 250 in all. They come from the
            // top edge (x from 0 to 1 at y 0), aimed at 270 degrees with a 90 degree spread, and
            // each lives 2000 ms.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // The burst fires only when the confetti view is tapped; each tap starts it again with
            // the same party.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // Starts the automatic shower first, then shows the dialog.
            rain();
            dialog.show();
        }
    }

    /**
     * Replaces the default back behaviour: finishes this activity and starts M5HomeActivity. The
     * back key and the close icon both land on that screen rather than on whatever opened this
     * one.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, M5HomeActivity.class));
    }

    /**
     * Automatic confetti shower for DialogFinal: 100 pieces a second for 5 seconds, 500 in all,
     * from anywhere along the top edge, with a 360 degree spread around 90 degrees and speeds from
     * 0 to 15 in four colors. It uses the konfettiView and drawableShape that DialogFinal sets, so
     * both are null if it is called before DialogFinal has run.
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
     * Routine information dialog opened by the info icon. It builds and shows itself in the
     * constructor, with the same window setup as DialogFinal.
     */
    public class DialogInfo {
        DialogInfo(final Context ThisActivity) {

            final Dialog dialog = new Dialog(ThisActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // set gravity of dialog
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Fills the routine title, description, repetition count and rest value from the
            // static fields, so the dialog shows the values chosen by the level branch in
            // onCreate.
            TextView title = dialog.findViewById(R.id.textRutina);
            title.setText(textTitulo);
            TextView info = dialog.findViewById(R.id.textDesc);
            info.setText(textDesc);
            TextView time_ex = dialog.findViewById(R.id.textTimeEx);
            time_ex.setText(timeSerie);
            TextView time_rest = dialog.findViewById(R.id.textTimeRest);
            time_rest.setText(timePause);

            // The coach text is set to the espacio string, and the same variable is then reused
            // for the reps heading view; after these lines it refers to the heading.
            TextView space1 = dialog.findViewById(R.id.textCoach);
            space1.setText(R.string.espacio);

            space1 = dialog.findViewById(R.id.tittle_time_reps);
            space1.setText(R.string.hint_reps);
            // Shows the repetitions coach image.
            ImageView coach = dialog.findViewById(R.id.ImgCoach);
            coach.setImageResource(R.drawable.ic_coach_reps);


            // OK only dismisses the dialog; nothing else changes.
            Button btnOk = dialog.findViewById(R.id.buttonOk);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

}
