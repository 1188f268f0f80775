/*
 * Shows a fixed list of fifteen exercises for one muscle routine, each with a name, a GIF preview
 * and a count taken from the user's saved level, and tracks completion with fifteen circular check
 * boxes. onCreate fills static fields with text, GIF and video values and binds them into the
 * layout. It also wires each exercise row to open DetailActCls with that exercise's extras. Every
 * check box change calls validar, which opens DialogFinal once all fifteen are checked; that
 * dialog can reset the boxes through doItAgain, start the cool-down screen, share a text, and play
 * confetti through rain. DialogFinal must assign konfettiView and drawableShape before rain runs,
 * since rain reads both fields.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.M2HomeActivity;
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
 * Screen state lives in static fields so the inner dialog classes and the anonymous listeners can
 * read it; because the fields are static, a second instance of this activity overwrites the values
 * an earlier one set.
 */
public class M2_1ActivityReps extends AppCompatActivity {

    /**
     * Assigned in DialogFinal from the dialog's own layout and read later by rain and by the
     * dialog's tap listener; it stays null until the first completion dialog is built.
     */
    KonfettiView konfettiView = null;
    /**
     * Holds the logo shape built in DialogFinal, so both confetti parties (the tap-triggered one
     * and the one in rain) can include it.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * These hold resource ids, not text: imagenFondo is a drawable id and the other two are string
     * ids. All three are set at the start of onCreate and reused by both dialogs.
     */
    public static int imagenFondo, textTitulo, textDesc;
    /**
     * Kept as strings because they go straight into TextView.setText; they are assigned only when
     * one of the three level flags is true.
     */
    public static String timeSerie, timePause;

    /**
     * Each slot holds four values: display name, description, the GIF source passed to Glide, and
     * the video value. Slot numbers match the text, gif, reps, layoutEjer and check box views with
     * the same number.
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
     * One box per exercise row; validar requires all fifteen to be checked and doItAgain clears
     * all fifteen.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05,
            checkBox06, checkBox07, checkBox08, checkBox09, checkBox10,
            checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * The "Workout" preferences file, opened in onCreate and read there only for the level flags.
     */
    SharedPreferences sp;

    /**
     * All setup happens here in one pass: static content first, then views bound from it, then
     * listeners, so every listener reads fields that are already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must define every view id looked up below; findViewById returns null for an
        // absent id, and the casts and calls that follow would then throw.
        setContentView(R.layout.activity_clase_reps);

        // Background, title and description ids are stored before use so that both dialogs show
        // the same title and description as this screen.
        imagenFondo = R.drawable.hiit_04;
        textTitulo = R.string.musculo_2;
        textDesc = R.string.Desc_PorMusculo_20;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // Each flag is read into a one-element array whose index 0 is the stored value; an absent
        // key reads as false.
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // The flags are tested in order, so the first true one wins: with level1 false and both
        // level2 and level3 true, the count is "20" and the rest "50". If all three are false,
        // nothing is assigned and both static strings keep their earlier value, which is null the
        // first time the class is used in a process.
        if (level1[0]) {
            timeSerie = "15";
            timePause = "60";
        } else if (level2[0]) {
            timeSerie = "20";
            timePause = "50";
        } else if (level3[0]) {
            timeSerie = "25";
            timePause = "40";
        }

        // Each slot takes its name and description from string resources and its GIF and video
        // from the same key in Gifs and Videos, so the four values of a slot describe one
        // exercise.
        ejercicio01 = getResources().getString(R.string.z18);
        desc01 = getResources().getString(R.string.Desc_z18);
        gif01 = Gifs.z18;
        video01 = Videos.z18;

        ejercicio02 = getResources().getString(R.string.z34);
        desc02 = getResources().getString(R.string.Desc_z34);
        gif02 = Gifs.z34;
        video02 = Videos.z34;

        ejercicio03 = getResources().getString(R.string.z56);
        desc03 = getResources().getString(R.string.Desc_z56);
        gif03 = Gifs.z56;
        video03 = Videos.z56;

        ejercicio04 = getResources().getString(R.string.z59);
        desc04 = getResources().getString(R.string.Desc_z59);
        gif04 = Gifs.z59;
        video04 = Videos.z59;

        ejercicio05 = getResources().getString(R.string.z86);
        desc05 = getResources().getString(R.string.Desc_z86);
        gif05 = Gifs.z86;
        video05 = Videos.z86;

        ejercicio06 = getResources().getString(R.string.z100);
        desc06 = getResources().getString(R.string.Desc_z100);
        gif06 = Gifs.z100;
        video06 = Videos.z100;

        ejercicio07 = getResources().getString(R.string.z101);
        desc07 = getResources().getString(R.string.Desc_z101);
        gif07 = Gifs.z101;
        video07 = Videos.z101;

        ejercicio08 = getResources().getString(R.string.z08);
        desc08 = getResources().getString(R.string.Desc_z08);
        gif08 = Gifs.z08;
        video08 = Videos.z08;

        // Slot 9 repeats the exercise of slot 3, and slots 14 and 15 repeat slots 1 and 2. The
        // list therefore has fifteen rows but twelve distinct exercises.
        ejercicio09 = getResources().getString(R.string.z56);
        desc09 = getResources().getString(R.string.Desc_z56);
        gif09 = Gifs.z56;
        video09 = Videos.z56;

        ejercicio10 = getResources().getString(R.string.z52);
        desc10 = getResources().getString(R.string.Desc_z52);
        gif10 = Gifs.z52;
        video10 = Videos.z52;

        ejercicio11 = getResources().getString(R.string.z93);
        desc11 = getResources().getString(R.string.Desc_z93);
        gif11 = Gifs.z93;
        video11 = Videos.z93;

        ejercicio12 = getResources().getString(R.string.z44);
        desc12 = getResources().getString(R.string.Desc_z44);
        gif12 = Gifs.z44;
        video12 = Videos.z44;

        ejercicio13 = getResources().getString(R.string.z48);
        desc13 = getResources().getString(R.string.Desc_z48);
        gif13 = Gifs.z48;
        video13 = Videos.z48;

        ejercicio14 = getResources().getString(R.string.z18);
        desc14 = getResources().getString(R.string.Desc_z18);
        gif14 = Gifs.z18;
        video14 = Videos.z18;

        ejercicio15 = getResources().getString(R.string.z34);
        desc15 = getResources().getString(R.string.Desc_z34);
        gif15 = Gifs.z34;
        video15 = Videos.z34;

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

        // Glide loads each GIF source into its row's view asynchronously; with(this) ties the
        // request to this activity's lifecycle.
        GifImageView gifView01 = findViewById(R.id.gif01);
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

        // The whole row is the tap target that opens the exercise detail.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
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


        // DetailActCls receives the extras under the keys titulo, desc, gif and video. Every row
        // sends the same four keys with its own slot values, and those values are read from the
        // static fields when the tap happens, not when the listener is registered.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M2_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M2_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M2_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M2_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M2_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M2_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M2_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M2_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M2_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M2_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M2_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M2_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M2_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M2_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(M2_1ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            // Closing goes through onBackPressed, so the close button and the system back key
            // share one path back to the muscle home screen.
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the constructor runs, with this activity as context; the returned instance
                // is not kept.
                DialogMenu dialogMenu = new DialogMenu(M2_1ActivityReps.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogInfo builds and shows its dialog inside its constructor, so creating it is
                // the whole action.
                DialogInfo reps = new DialogInfo(M2_1ActivityReps.this);
            }
        });

        onNewIntent(getIntent());

        //Circle check box
        checkBox01 = findViewById(R.id.circle_check_box1);
        // The boxes are looked up after the row listeners are set; validar dereferences all
        // fifteen fields, so each must be found here before the first change event arrives.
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

        // Every box runs the same check whatever isChecked is, so unchecking a box also calls
        // validar, which then finds the set incomplete and shows nothing.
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
     * Opens the completion dialog only when all fifteen boxes are checked; with fourteen checked
     * it returns without effect, and the && chain stops at the first unchecked box. Because it
     * runs on every change, checking the last box opens one dialog. Unchecking and then rechecking
     * any box while the rest stay checked opens another.
     */
    public void validar() {
        if ((checkBox01.isChecked() && checkBox02.isChecked()
                && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked()
                && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked()
                && checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked()
                && checkBox12.isChecked() && checkBox13.isChecked() && checkBox14.isChecked()
                && checkBox15.isChecked())) {
            // DialogFinal shows itself from its constructor; the local variable is not used
            // afterwards.
            DialogFinal final_ = new DialogFinal(this);
        }
    }

    /**
     * Clears all fifteen boxes so the routine can be repeated; called from the DoItAgain button in
     * DialogFinal. If the library reports these programmatic changes to the listeners, each one
     * runs validar, which finds unchecked boxes and shows nothing.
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
     * Replaces the default back behaviour: this activity finishes and a new M2HomeActivity is
     * started in its place.
     */
    @Override
    public void onBackPressed() {
        // finish only schedules the close once this method returns, so the startActivity call
        // below still runs.
        finish();
        Intent intent = new Intent(this, M2HomeActivity.class);
        startActivity(intent);
    }

    /**
     * A bottom-anchored dialog summarising the routine: the title and description ids, the count
     * and rest strings, and a fixed coach text, heading and image. If no level flag was set, the
     * count and rest fields receive null and show empty.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView, because Android rejects
            // window features once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own drawing visible;
            // MATCH_PARENT width, WRAP_CONTENT height and BOTTOM gravity then pin the sheet to the
            // bottom edge of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style is placed on the window attributes before show, so it applies
            // when the dialog opens and closes.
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
                // OK only dismisses; setCancelable(true) also lets the back key close the dialog.
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * A completion dialog that shows the routine title and description, pulses the trophy image,
     * offers exit, stretching, repeat and share actions, and runs confetti. It also assigns the
     * outer konfettiView and drawableShape fields, which rain depends on.
     */
    public class DialogFinal {
        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.tTittle)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.tDesc)).setText(textDesc);

            // The breath animation is started on the trophy view before the dialog is shown.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            ((ImageView) dialog.findViewById(R.id.trofeo)).startAnimation(animation);

            ((Button) dialog.findViewById(R.id.buttonSalir)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            ((Button) dialog.findViewById(R.id.buttonStretching)).setOnClickListener(new View.OnClickListener() {
                // Starts the cool-down activity from the dialog's context without dismissing the
                // dialog or finishing this screen.
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            ((Button) dialog.findViewById(R.id.DoItAgain)).setOnClickListener(new View.OnClickListener() {
                // Resets every box of the outer activity, then closes the dialog so the cleared
                // list is visible again.
                @Override
                public void onClick(View view) {
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ((ImageButton) dialog.findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a plain-text ACTION_SEND carrying the url_App string and wraps it in
                    // a chooser titled "Share with", so the system asks each time which app
                    // receives it.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    sendIntent.setType("text/plain");
                    Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
                    context.startActivity(shareIntent);
                }
            });

            // logo used as an extra confetti shape
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Built from the logo drawable and stored in the outer field so that rain can reuse
            // the same shape.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // konfettiView comes from the dialog's layout, not the activity's, so it is found
            // through dialog.findViewById and replaced each time a new DialogFinal is built.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // The tap party emits 50 particles per second for 5 seconds, 250 in total. Each
            // particle lives 2000 ms at a speed between 1 and 5, and the shapes are small
            // rectangles plus the logo.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap on the confetti view starts the same prepared party again.
                    konfettiView.start(party);
                }
            });

            // rain must run after konfettiView and drawableShape are assigned above; it starts the
            // automatic burst as the dialog opens.
            rain();

            // show comes last, so the dialog appears with its content, its listeners and the
            // running confetti already set up.
            dialog.show();
        }

    }

    /**
     * Starts the automatic confetti on the current konfettiView. At 100 particles per second for 5
     * seconds it emits 500 particles over a 360-degree spread at speeds from 0 to 15, mixing
     * squares, circles and the logo shape in four colours. DialogFinal must have set konfettiView
     * and drawableShape first.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // The emitter spans from the relative point (0, 0) to (1, 0), so particles start anywhere
        // along the top edge across the full width of the view.
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0))).build()
        );
    }
}
