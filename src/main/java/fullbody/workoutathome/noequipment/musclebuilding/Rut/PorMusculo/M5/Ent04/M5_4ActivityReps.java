/*
 * Builds a checklist screen for one fixed routine of fifteen exercises and shows the same reps
 * value on every row. The reps and rest values are chosen from level flags saved in shared
 * preferences. onCreate fills the static name, description, gif and video fields for each slot,
 * binds them to the rows, and wires tap, button and checkbox listeners. Each checkbox change calls
 * validar, which opens DialogFinal once all fifteen boxes are checked. That dialog can reset the
 * boxes through doItAgain, and it must set konfettiView and drawableShape before it calls rain,
 * which reads them.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04;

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

public class M5_4ActivityReps extends AppCompatActivity {

    /**
     * Preferences file "Workout", opened in onCreate and used only there to read the three level
     * flags.
     */
    SharedPreferences sp;

    /**
     * Description text per exercise slot, 01 to 15, filled in onCreate and sent to the detail
     * screen when that slot's row is tapped. Being static, the values outlive this instance and
     * are shared by every instance of the class.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;

    /**
     * Gif source per slot, taken from Gifs, loaded by Glide into the row's image and also passed
     * to the detail screen.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;

    /**
     * Video value per slot, taken from Videos; it is not shown here, only forwarded as the "video"
     * extra on a row tap.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    /**
     * Display names per slot, read from string resources; slot N's name, description, gif and
     * video always come from the same resource key.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06,
            ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12,
            ejercicio13, ejercicio14, ejercicio15;

    /**
     * Reps and rest values kept as strings so they can go straight into TextViews. They are set
     * only when a level flag is true, so otherwise they keep their last value, which is null if
     * nothing has set them in this process.
     */
    public static String timeSerie, timePause;

    /**
     * Resource ids for the header image, title and description, kept static so DialogInfo and
     * DialogFinal can show the same title and text.
     */
    public static int imagenFondo, textTitulo, textDesc;

    /**
     * One checkbox per exercise slot; validar reads all of them and doItAgain clears all of them.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08,
            checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // Stores the resource ids first because the header views below and both dialogs read these
        // fields.
        imagenFondo = R.drawable.hiit_01;
        textTitulo = R.string.musculo_6;
        textDesc = R.string.Desc_PorMusculo_35;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        // Private mode keeps the preferences file readable only by this app.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each level flag defaults to false when its key is missing.
        boolean[] level1Set = new boolean[]{sp.getBoolean("level1", false)};
        boolean[] level2Set = new boolean[]{sp.getBoolean("level2", false)};
        boolean[] level3Set = new boolean[]{sp.getBoolean("level3", false)};

        // Flags are tested in order, so if more than one is true the lowest level wins. For
        // example, level1 false and level2 true gives 30 reps and a rest of 80.
        if (level1Set[0]) {
            timeSerie = "25";
            timePause = "90";
        } else if (level2Set[0]) {
            timeSerie = "30";
            timePause = "80";
        } else if (level3Set[0]) {
            timeSerie = "35";
            timePause = "70";
        }

        // Slots 10 to 15 reuse the resources of slots 1 to 6, so the list is nine different
        // exercises followed by the first six again.
        ejercicio01 = (getResources().getString(R.string.z49));
        desc01 = (getResources().getString(R.string.Desc_z49));
        gif01 = (Gifs.z49);
        video01 = (Videos.z49);

        ejercicio02 = (getResources().getString(R.string.z52));
        desc02 = (getResources().getString(R.string.Desc_z52));
        gif02 = (Gifs.z52);
        video02 = (Videos.z52);

        ejercicio03 = (getResources().getString(R.string.z53));
        desc03 = (getResources().getString(R.string.Desc_z53));
        gif03 = (Gifs.z53);
        video03 = (Videos.z53);

        ejercicio04 = (getResources().getString(R.string.z54));
        desc04 = (getResources().getString(R.string.Desc_z54));
        gif04 = (Gifs.z54);
        video04 = (Videos.z54);

        ejercicio05 = (getResources().getString(R.string.z01));
        desc05 = (getResources().getString(R.string.Desc_z01));
        gif05 = (Gifs.z01);
        video05 = (Videos.z01);

        ejercicio06 = (getResources().getString(R.string.z07));
        desc06 = (getResources().getString(R.string.Desc_z07));
        gif06 = (Gifs.z07);
        video06 = (Videos.z07);

        ejercicio07 = (getResources().getString(R.string.z19));
        desc07 = (getResources().getString(R.string.Desc_z19));
        gif07 = (Gifs.z19);
        video07 = (Videos.z19);

        ejercicio08 = (getResources().getString(R.string.z22));
        desc08 = (getResources().getString(R.string.Desc_z22));
        gif08 = (Gifs.z22);
        video08 = (Videos.z22);

        ejercicio09 = (getResources().getString(R.string.z32));
        desc09 = (getResources().getString(R.string.Desc_z32));
        gif09 = (Gifs.z32);
        video09 = (Videos.z32);

        ejercicio10 = (getResources().getString(R.string.z49));
        desc10 = (getResources().getString(R.string.Desc_z49));
        gif10 = (Gifs.z49);
        video10 = (Videos.z49);

        ejercicio11 = (getResources().getString(R.string.z52));
        desc11 = (getResources().getString(R.string.Desc_z52));
        gif11 = (Gifs.z52);
        video11 = (Videos.z52);

        ejercicio12 = (getResources().getString(R.string.z53));
        desc12 = (getResources().getString(R.string.Desc_z53));
        gif12 = (Gifs.z53);
        video12 = (Videos.z53);

        ejercicio13 = (getResources().getString(R.string.z54));
        desc13 = (getResources().getString(R.string.Desc_z54));
        gif13 = (Gifs.z54);
        video13 = (Videos.z54);

        ejercicio14 = (getResources().getString(R.string.z01));
        desc14 = (getResources().getString(R.string.Desc_z01));
        gif14 = (Gifs.z01);
        video14 = (Videos.z01);

        ejercicio15 = (getResources().getString(R.string.z07));
        desc15 = (getResources().getString(R.string.Desc_z07));
        gif15 = (Gifs.z07);
        video15 = (Videos.z07);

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

        // Glide loads each gif value from Gifs into its row's GifImageView. The request is bound
        // to this activity.
        GifImageView gifView = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView);

        GifImageView gifView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView2);

        GifImageView gifView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView3);

        GifImageView gifView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView4);

        GifImageView gifView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView5);

        GifImageView gifView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView6);

        GifImageView gifView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView7);

        GifImageView gifView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView8);

        GifImageView gifView9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView9);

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

        // Each row layout is found by id; a missing id in activity_clase_reps would make the
        // matching setOnClickListener call below throw.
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

        // Every row listener reads the static fields when it is tapped, not when it is registered,
        // and sends the four values under the keys titulo, desc, gif and video.
        layoutEjer01.setOnClickListener(view -> {

            // DetailActCls is started on top of this screen, and this screen is not finished.
            Intent intent = new Intent(M5_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio01);
            intent.putExtra("desc", desc01);
            intent.putExtra("gif", gif01);
            intent.putExtra("video", video01);
            startActivity(intent);
        });

        // Same as row 01 but for slot 02; the rows below differ only in their slot number.
        layoutEjer02.setOnClickListener(view -> {

            Intent intent = new Intent(M5_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio02);
            intent.putExtra("desc", desc02);
            intent.putExtra("gif", gif02);
            intent.putExtra("video", video02);
            startActivity(intent);
        });

        layoutEjer03.setOnClickListener(view -> {

            Intent intent = new Intent(M5_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio03);
            intent.putExtra("desc", desc03);
            intent.putExtra("gif", gif03);
            intent.putExtra("video", video03);
            startActivity(intent);
        });

        layoutEjer04.setOnClickListener(view -> {

            Intent intent = new Intent(M5_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio04);
            intent.putExtra("desc", desc04);
            intent.putExtra("gif", gif04);
            intent.putExtra("video", video04);
            startActivity(intent);
        });

        layoutEjer05.setOnClickListener(view -> {

            Intent intent = new Intent(M5_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio05);
            intent.putExtra("desc", desc05);
            intent.putExtra("gif", gif05);
            intent.putExtra("video", video05);
            startActivity(intent);
        });

        layoutEjer06.setOnClickListener(view -> {

            Intent intent = new Intent(M5_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio06);
            intent.putExtra("desc", desc06);
            intent.putExtra("gif", gif06);
            intent.putExtra("video", video06);
            startActivity(intent);
        });

        layoutEjer07.setOnClickListener(view -> {

            Intent intent = new Intent(M5_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio07);
            intent.putExtra("desc", desc07);
            intent.putExtra("gif", gif07);
            intent.putExtra("video", video07);
            startActivity(intent);
        });

        layoutEjer08.setOnClickListener(view -> {

            Intent intent = new Intent(M5_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio08);
            intent.putExtra("desc", desc08);
            intent.putExtra("gif", gif08);
            intent.putExtra("video", video08);
            startActivity(intent);
        });

        layoutEjer09.setOnClickListener(view -> {

            Intent intent = new Intent(M5_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio09);
            intent.putExtra("desc", desc09);
            intent.putExtra("gif", gif09);
            intent.putExtra("video", video09);
            startActivity(intent);
        });

        layoutEjer10.setOnClickListener(view -> {

            Intent intent = new Intent(M5_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio10);
            intent.putExtra("desc", desc10);
            intent.putExtra("gif", gif10);
            intent.putExtra("video", video10);
            startActivity(intent);
        });

        layoutEjer11.setOnClickListener(view -> {

            Intent intent = new Intent(M5_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio11);
            intent.putExtra("desc", desc11);
            intent.putExtra("gif", gif11);
            intent.putExtra("video", video11);
            startActivity(intent);
        });

        layoutEjer12.setOnClickListener(view -> {

            Intent intent = new Intent(M5_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio12);
            intent.putExtra("desc", desc12);
            intent.putExtra("gif", gif12);
            intent.putExtra("video", video12);
            startActivity(intent);
        });

        layoutEjer13.setOnClickListener(view -> {

            Intent intent = new Intent(M5_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio13);
            intent.putExtra("desc", desc13);
            intent.putExtra("gif", gif13);
            intent.putExtra("video", video13);
            startActivity(intent);
        });

        layoutEjer14.setOnClickListener(view -> {

            Intent intent = new Intent(M5_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio14);
            intent.putExtra("desc", desc14);
            intent.putExtra("gif", gif14);
            intent.putExtra("video", video14);
            startActivity(intent);
        });

        layoutEjer15.setOnClickListener(view -> {

            Intent intent = new Intent(M5_4ActivityReps.this, DetailActCls.class);
            intent.putExtra("titulo", ejercicio15);
            intent.putExtra("desc", desc15);
            intent.putExtra("gif", gif15);
            intent.putExtra("video", video15);
            startActivity(intent);
        });

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(view -> onBackPressed());
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(view -> new DialogMenu(M5_4ActivityReps.this));
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(view -> new DialogInfo(M5_4ActivityReps.this));

        onNewIntent(getIntent());
        // The checkboxes are looked up after the row and button listeners are set. The ids run
        // circle_check_box1 to 15, without the leading zero the fields have.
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

        // The listener ignores isChecked and lets validar re-read all fifteen boxes. It fires on
        // both checking and unchecking, so an uncheck also calls validar, which then shows
        // nothing.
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
     * Runs after every checkbox change. The && chain stops at the first unchecked box, so the
     * dialog opens only when the change leaves all fifteen checked. If the user unchecks and
     * rechecks one box after finishing, a new DialogFinal opens again.
     */
    public void validar() {
        if (checkBox01.isChecked() &&
                checkBox02.isChecked() &&
                checkBox03.isChecked() &&
                checkBox04.isChecked() &&
                checkBox05.isChecked() &&
                checkBox06.isChecked() &&
                checkBox07.isChecked() &&
                checkBox08.isChecked() &&
                checkBox09.isChecked() &&
                checkBox10.isChecked() &&
                checkBox11.isChecked() &&
                checkBox12.isChecked() &&
                checkBox13.isChecked() &&
                checkBox14.isChecked() &&
                checkBox15.isChecked()) {

            // No reference is kept; the constructor builds and shows the dialog itself.
            new DialogFinal(M5_4ActivityReps.this);
        }
    }

    /**
     * Called from DialogFinal's DoItAgain button to restart the checklist. Even if unchecking
     * fires the listeners, validar finds an unchecked box and opens no dialog.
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
     * Overrides back so it always leads to M5HomeActivity instead of the previous screen in the
     * back stack.
     */
    @Override
    public void onBackPressed() {
        // finish runs before the new activity is started, so this screen is removed and is not
        // left under the home screen.
        finish();
        startActivity(new Intent(M5_4ActivityReps.this, M5HomeActivity.class));
    }

    /**
     * A bottom-anchored dialog that shows the routine's title, description, reps and rest values,
     * read from the static fields set in onCreate.
     */
    public class DialogInfo {

        DialogInfo(Context c) {

            // Uses the context passed in, which is this activity in the only call shown, so the
            // dialog belongs to its window.
            final Dialog dialog = new Dialog(c);
            // requestWindowFeature must come before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show through instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width, with height fitted to the content; together with BOTTOM gravity, the
            // dialog sits as a sheet along the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(R.string.espacio);
            ((TextView) dialog.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);
            ((ImageView) dialog.findViewById(R.id.ImgCoach)).setImageResource(R.drawable.ic_coach_reps);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(view -> dialog.dismiss());
            // The OK button, set on the line above, only dismisses it; setCancelable(true) also
            // lets back or an outside tap close it.
            dialog.show();
        }

    }

    /**
     * The completion dialog shown by validar: title and text, a trophy animation, buttons to
     * leave, stretch, repeat or share, and two confetti bursts.
     */
    public class DialogFinal {

        DialogFinal(Context c) {

            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.tTittle)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.tDesc)).setText(textDesc);

            // The breath animation is loaded with the dialog's context and started on the trophy
            // image before the dialog is shown.
            Animation breatheAnim = AnimationUtils.loadAnimation(c, R.anim.breath);
            ((ImageView) dialog.findViewById(R.id.trofeo)).startAnimation(breatheAnim);

            ((Button) dialog.findViewById(R.id.buttonSalir)).setOnClickListener(view -> dialog.dismiss());
            ((Button) dialog.findViewById(R.id.buttonStretching)).setOnClickListener(view -> c.startActivity(new Intent(c, CoolDownAct.class)));
            ((Button) dialog.findViewById(R.id.DoItAgain)).setOnClickListener(view -> {
                // The boxes are reset before the dialog closes, so the list is empty when the user
                // returns to it.
                doItAgain();
                dialog.dismiss();
            });

            ((ImageButton) dialog.findViewById(R.id.buttonShare)).setOnClickListener(view -> {
                // Sends the app's url_App text through the system share sheet. createChooser shows
                // the app picker titled "Share with" on each tap.
                Intent intent1 = new Intent(android.content.Intent.ACTION_SEND);
                intent1.setType("text/plain");
                intent1.putExtra(android.content.Intent.EXTRA_TEXT, c.getResources().getString(R.string.url_App));
                c.startActivity(Intent.createChooser(intent1, "Share with"));
            });

            // The logo drawable is wrapped as a confetti shape; the true argument is the library's
            // tint option for drawable shapes.
            Drawable drawable = ContextCompat.getDrawable(c, R.drawable.logo);
            final Party party;
            // Writes the outer field that rain also uses, so this line and the next must run
            // before rain below or rain would pass a null view and shape.
            drawableShape = new Shape.DrawableShape(drawable, true);
            konfettiView = dialog.findViewById(R.id.konfettiView);

            // One tap emits 50 pieces a second for 5 seconds, up to 250 pieces. They spread 90
            // degrees around a 270-degree angle, move at speed 1 to 5, live 2000 ms, and come from
            // points along the top edge, relative x 0 to 1 at y 0.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // This burst plays only when the confetti view is tapped, and each tap starts it
            // again.
            konfettiView.setOnClickListener(v -> konfettiView.start(party));
            // The full-screen rain starts at once while the dialog is still being built; it needs
            // konfettiView to exist in dialog_final.
            rain();

            // Shown last, after all views and listeners are set.
            dialog.show();
        }
    }

    /**
     * Both stay null until a DialogFinal is built. They are instance fields so rain can reach the
     * view and logo shape that the dialog created.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    /**
     * Launches the automatic confetti in the current konfettiView. It emits 100 pieces a second
     * for 5 seconds, up to 500 pieces, in all directions (360-degree spread), at speed 0 to 15,
     * from the top edge. The shapes are square, circle and the logo, drawn in one of four color
     * values.
     */
    public void rain() {

        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        // konfettiView must already be set, so this method only works after a DialogFinal has
        // assigned it.
        konfettiView.start(party);
    }
}
