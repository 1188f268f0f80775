/*
 * Shows one day's fixed list of fifteen exercises as a checklist screen. onCreate fills public
 * static fields with each slot's name, description, animation and video, puts them into the
 * layout, and wires every row to open a detail screen with that slot's four values. The count
 * shown beside each row and the rest time come from one of three level flags read from the "Plan3"
 * preferences file. Each check-circle change calls validar, and when all fifteen circles are
 * checked it opens a completion dialog that starts confetti through rain and offers share,
 * cool-down and a reset through doItAgain. Going back finishes this screen and opens one of three
 * plan screens, chosen by the same flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.Plan3Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan6.Plan6Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan9.Plan9Act;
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
 * Most screen state lives in public static fields, so the values set by the latest onCreate are
 * shared by every instance of this class and read by the inner dialog classes; a second instance's
 * onCreate overwrites what the first one stored.
 */
public class Dia03ActReps extends AppCompatActivity {

    /**
     * Count shown next to every exercise row and as the exercise figure in the info dialog. It is
     * set from the level flags in onCreate; if none of the three flags is true it keeps whatever
     * was stored before, which is null when nothing has set it yet.
     */
    public static  String timeSerie;
    /**
     * Rest figure shown only in the info dialog, chosen in the same branch as timeSerie so the two
     * always belong to the same level.
     */
    public  static  String timePause;
    /**
     * These hold resource IDs, not text: TextView.setText(int) and setImageResource resolve them.
     * textRutina and textDesc feed both the header and the final dialog, while textPlanes appears
     * only in the info dialog.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;
    /**
     * Animation source per slot, handed to Glide and to the detail screen; the slot number matches
     * the row, the reps view and the checkbox with the same number.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13,
            gif14, gif15;
    /**
     * Exercise names per slot, read through getResources in onCreate, so they come from the
     * resources for the current configuration.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Descriptions per slot, passed only to the detail screen.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11,
            desc12, desc13, desc14, desc15;
    /**
     * Video references per slot, passed only to the detail screen and never shown here.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;
    /**
     * Day label as plain text, written into both the header and the info dialog.
     */
    public static String nDia;
    /**
     * Fifteen completion circles. validar reads all of them and doItAgain clears all of them, so
     * adding or removing a row means changing both methods and the listener setup.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08,
            checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;
    /**
     * Handle to the "Plan3" preferences file; onBackPressed reassigns it with the same file name.
     */
    SharedPreferences sp;
    /**
     * Stays null until DialogFinal assigns its confetti view. Both rain and the tap listener
     * inside DialogFinal read this field, so they depend on that assignment having happened first.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo-based particle shape, built by DialogFinal and then reused by rain.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * Runs the whole setup in one pass: fixed day texts, level-based timing, exercise data, views,
     * row and button listeners, then checkbox listeners. The exercise fields are filled before any
     * row can be tapped, and all fifteen checkboxes are found before any listener can call
     * validar, which reads every one of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes_reps);

        // Fixed values for this day. The static int textDia set on the next line is hidden inside
        // onCreate by a local TextView of the same name, so the header's day label comes from
        // nDia.
        nDia = "3";
        textDia= R.string.dia3;
        textRutina= R.string.Core;
        textCoach= R.string.planes_03_coach;
        textDesc= R.string.Desc_efective;
        textPlanes= R.string.planes_03;
        imagenFondo = R.drawable.tabata_10;

        // Background image from the drawable ID chosen above.
        ImageView img = (ImageView) findViewById(R.id.image);
        img.setImageResource(imagenFondo);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);

        // From here to the end of onCreate, textDia means this local view, not the static resource
        // ID.
        TextView textDia = (TextView) findViewById(R.id.textDia);
        textDia.setText(nDia);

        // Private preferences file shared with onBackPressed. Both places read the same three keys
        // with the same defaults, so the timing chosen here and the plan screen opened on back
        // agree.
        sp = getSharedPreferences("Plan3", Context.MODE_PRIVATE);

        // The defaults make an empty file count as level 1: level1 falls back to true and the
        // other two to false.
        boolean[] level1 = new boolean[1];
        level1[0] = sp.getBoolean("level1", true);
        boolean[] level2 = new boolean[1];
        level2[0] = sp.getBoolean("level2", false);
        boolean[] level3 = new boolean[1];
        level3[0] = sp.getBoolean("level3", false);

        // Flags are tested in order and the first true one wins. With level1 true the result is 20
        // and 80, even if level2 is also true. With level1 false and level2 true it is 25 and 70.
        // Only level3 alone gives 30 and 60. The values are strings because they go straight into
        // setText.
        if (level1[0]){
            timeSerie = "20";
            timePause = "80";
        }else if (level2[0]) {
            timeSerie = "25";
            timePause = "70";
        }else if (level3[0]) {
            timeSerie = "30";
            timePause = "60";
        }

        // Each slot takes its name, description, animation and video from one shared key, so slot
        // 02 uses z07 for all four and they stay in step. The slot order here is the row order on
        // screen. To swap an exercise, change all four lines of that slot together.
        ejercicio01 = getResources().getString(R.string.z01);
        desc01 = getResources().getString(R.string.Desc_z01);
        gif01 = Gifs.z01;
        video01 = Videos.z01;
        ejercicio02 = getResources().getString(R.string.z07);
        desc02 = getResources().getString(R.string.Desc_z07);
        gif02 = Gifs.z07;
        video02 = Videos.z07;
        ejercicio03 = getResources().getString(R.string.z15);
        desc03 = getResources().getString(R.string.Desc_z15);
        gif03 = Gifs.z15;
        video03 = Videos.z15;
        ejercicio04 = getResources().getString(R.string.z19);
        desc04 = getResources().getString(R.string.Desc_z19);
        gif04 = Gifs.z19;
        video04 = Videos.z19;
        ejercicio05 = getResources().getString(R.string.z22);
        desc05 = getResources().getString(R.string.Desc_z22);
        gif05 = Gifs.z22;
        video05 = Videos.z22;
        ejercicio06 = getResources().getString(R.string.z32);
        desc06 = getResources().getString(R.string.Desc_z32);
        gif06 = Gifs.z32;
        video06 = Videos.z32;
        ejercicio07 = getResources().getString(R.string.z83);
        desc07 = getResources().getString(R.string.Desc_z83);
        gif07 = Gifs.z83;
        video07 = Videos.z83;
        ejercicio08 = getResources().getString(R.string.z41);
        desc08 = getResources().getString(R.string.Desc_z41);
        gif08 = Gifs.z41;
        video08 = Videos.z41;
        ejercicio09 = getResources().getString(R.string.z42);
        desc09 = getResources().getString(R.string.Desc_z42);
        gif09 = Gifs.z42;
        video09 = Videos.z42;
        ejercicio10 = getResources().getString(R.string.z43);
        desc10 = getResources().getString(R.string.Desc_z43);
        gif10 = Gifs.z43;
        video10 = Videos.z43;
        ejercicio11 = getResources().getString(R.string.z44);
        desc11 = getResources().getString(R.string.Desc_z44);
        gif11 = Gifs.z44;
        video11 = Videos.z44;
        ejercicio12 = getResources().getString(R.string.z48);
        desc12 = getResources().getString(R.string.Desc_z48);
        gif12 = Gifs.z48;
        video12 = Videos.z48;
        ejercicio13 = getResources().getString(R.string.z49);
        desc13 = getResources().getString(R.string.Desc_z49);
        gif13 = Gifs.z49;
        video13 = Videos.z49;
        ejercicio14 = getResources().getString(R.string.z52);
        desc14 = getResources().getString(R.string.Desc_z52);
        gif14 = Gifs.z52;
        video14 = Videos.z52;
        ejercicio15 = getResources().getString(R.string.z53);
        desc15 = getResources().getString(R.string.Desc_z53);
        gif15 = Gifs.z53;
        video15 = Videos.z53;

        // Row titles. The IDs text01 to text15 must exist in activity_clase_planes_reps, or
        // findViewById returns null and setText throws.
        TextView text01 = (TextView) findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide loads each animation asynchronously and ties the request to this activity's
        // lifecycle, so onCreate does not wait for the images.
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
        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        // Every row shows the same level-based count; with default preferences each one reads 20.
        TextView reps01 = (TextView) findViewById(R.id.reps01);
        reps01.setText(timeSerie);
        TextView reps02 = (TextView) findViewById(R.id.reps02);
        reps02.setText(timeSerie);
        TextView reps03 = (TextView) findViewById(R.id.reps03);
        reps03.setText(timeSerie);
        TextView reps04 = (TextView) findViewById(R.id.reps04);
        reps04.setText(timeSerie);
        TextView reps05 = (TextView) findViewById(R.id.reps05);
        reps05.setText(timeSerie);
        TextView reps06 = (TextView) findViewById(R.id.reps06);
        reps06.setText(timeSerie);
        TextView reps07 = (TextView) findViewById(R.id.reps07);
        reps07.setText(timeSerie);
        TextView reps08 = (TextView) findViewById(R.id.reps08);
        reps08.setText(timeSerie);
        TextView reps09 = (TextView) findViewById(R.id.reps09);
        reps09.setText(timeSerie);
        TextView reps10 = (TextView) findViewById(R.id.reps10);
        reps10.setText(timeSerie);
        TextView reps11 = (TextView) findViewById(R.id.reps11);
        reps11.setText(timeSerie);
        TextView reps12 = (TextView) findViewById(R.id.reps12);
        reps12.setText(timeSerie);
        TextView reps13 = (TextView) findViewById(R.id.reps13);
        reps13.setText(timeSerie);
        TextView reps14 = (TextView) findViewById(R.id.reps14);
        reps14.setText(timeSerie);
        TextView reps15 = (TextView) findViewById(R.id.reps15);
        reps15.setText(timeSerie);

        // Row containers, used only as tap targets that open the detail screen.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Each row listener reads the static slot fields at tap time, not at setup, and sends them
        // under the keys titulo, desc, gif and video. The receiving activity finds the values only
        // under those exact keys, so renaming a key changes what it receives. Rows 02 to 15 repeat
        // this pattern with their own slot number.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        // Close goes through onBackPressed, so it also picks and opens a plan screen rather than
        // only closing.
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created with this activity as context, and no reference to it is
                // kept.
                new DialogMenu(Dia03ActReps.this);
            }
        });

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // DialogInfo builds and shows itself in its constructor, so creating it is all
                // that is needed.
                new DialogInfo(Dia03ActReps.this);
            }
        });

        // This class has no onNewIntent override, so the launch intent is passed to the inherited
        // handler.
        onNewIntent(getIntent());

        // These IDs are circle_check_box1 to circle_check_box15, without the leading zero the
        // other view IDs use.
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

        // Every checkbox listener ignores isChecked and calls validar, which rechecks all fifteen
        // circles. That way the final dialog opens on whichever change completes the set, in any
        // order. Checkboxes 02 to 15 repeat the same listener.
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
     * The && chain stops at the first unchecked circle, so nothing happens until all fifteen are
     * checked. Each call made while all fifteen are checked creates a new DialogFinal.
     */
    public void validar () {
        if(checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() &&
                checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() &&
                checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() &&
                checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked() ) {
            new DialogFinal(Dia03ActReps.this);
        }

    }
    /**
     * Clears every circle so the list can be done again. It is called from the final dialog's
     * DoItAgain button before that dialog is dismissed.
     */
    public void doItAgain(){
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
     * Dialog that summarises the day: day number, plan, routine, description and the level's two
     * timing values. All the work happens in the constructor, which ends by showing the dialog.
     */
    public class DialogInfo {
        DialogInfo(final Context actividad) {
            // The title feature has to be requested before setContentView adds content, which is
            // why that call comes first.
            final Dialog dialog = new Dialog(actividad);
            // Requerir ninguna barra de Título
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Lets the back key dismiss the dialog as well as the Ok button.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background define the visible
            // shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Set after setContentView: full width, height wrapping the layout, and gravity
            // pinning the dialog to the bottom of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Enter and exit animations come from the DialogAnimation style. They are set before
            // show so they apply on opening.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = (TextView) dialog.findViewById(R.id.textDia);
            // Reads the outer class's static fields, so the dialog shows whatever the latest
            // onCreate stored.
            textDia.setText(nDia);
            TextView textPlanes = (TextView) dialog.findViewById(R.id.textPlanes);
            // Qualified with the class name because the local TextView textPlanes hides the static
            // resource ID; the same applies to textRutina and textDesc below.
            textPlanes.setText(Dia03ActReps.textPlanes);
            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia03ActReps.textRutina);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia03ActReps.textDesc);
            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // With default preferences this reads 20 and the rest field reads 80.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            // The heading and coach image are set in code to the reps variants of the text and
            // drawable.
            TextView tittle_time_reps = (TextView)dialog.findViewById(R.id.tittle_time_reps);
            tittle_time_reps.setText(R.string.hint_reps);
            ImageView ImgCoach = (ImageView)dialog.findViewById(R.id.ImgCoach);
            ImgCoach.setImageResource(R.drawable.ic_coach_reps);

            Button buttonOk = (Button)dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // AL FINAL MOSTRAR EL Dialog
            dialog.show();
        }
    }
    /**
     * Completion dialog that validar opens once all fifteen circles are checked. It shows the
     * routine title and description, animates a trophy, offers exit, cool-down, repeat and share
     * actions, and fires confetti on opening and again on tap.
     */
    public class DialogFinal {
        DialogFinal(final Context actividad) {
            final Dialog dialog = new Dialog(actividad);
            // Same window setup as DialogInfo: title feature requested before content, transparent
            // background, full width at the bottom, and the shared animation style.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tTittle = (TextView) dialog.findViewById(R.id.tTittle);
            // No locals in this constructor hide the names, so textRutina and textDesc here
            // resolve to the outer static resource IDs.
            tTittle.setText(textRutina);
            TextView tDesc = (TextView) dialog.findViewById(R.id.tDesc);
            tDesc.setText(textDesc);

            ImageView trofeo = (ImageView) dialog.findViewById(R.id.trofeo);
            // The breath animation is loaded from resources and started on the trophy image.
            Animation breath = AnimationUtils.loadAnimation(actividad, R.anim.breath);
            trofeo.startAnimation(breath);

            // Closes the dialog but leaves the circles checked; only DoItAgain clears them.
            Button buttonSalir = (Button)dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Starts the cool-down screen without dismissing this dialog or finishing this
            // activity.
            Button buttonStretching = (Button)dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actividad.startActivity(new Intent(actividad, CoolDownAct.class));
                }
            });

            // Clears all circles first and then dismisses, so the list is empty when the dialog
            // closes.
            Button DoItAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItAgain();
                    dialog.dismiss();
                }
            });

            // Shares the R.string.url_App text as plain text through the system chooser titled
            // "Share with"; nothing comes back to this screen.
            ImageButton buttonShare = (ImageButton)dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, actividad.getResources().getString(R.string.url_App));
                    sendIntent.setType("text/plain");
                    actividad.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });

            // The logo drawable becomes a particle shape stored in the shared field, so rain can
            // reuse it. It must be set before rain runs.
            Drawable drawable =
                    ContextCompat.getDrawable(actividad, R.drawable.logo);

            drawableShape = new Shape.DrawableShape(drawable, true);

            final KonfettiView konfettiViewX = (KonfettiView) dialog.findViewById(R.id.konfettiView);
            // Tap burst: 50 particles per second for 5 seconds, about 250 in all. Each lives 2000
            // ms, moves at a speed between 1 and 5, spreads over 90 degrees around an angle of
            // 270, and starts anywhere along the top edge, from relative x 0 to 1 at y 0.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Uses the konfettiView field rather than the local variable, so it starts the burst
            // on whatever view the field holds at tap time. The assignment just below makes that
            // this dialog's view.
            konfettiViewX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // Must come before rain(), which starts particles on this field; on the first dialog
            // the field would otherwise still be null.
            konfettiView = konfettiViewX;

            // Starts the opening confetti before the dialog is shown.
            rain();

            dialog.show();
        }
    }
    /**
     * Opening confetti: 100 particles per second for 5 seconds, about 500 in all. A full
     * 360-degree spread scatters them in every direction at speeds from 0 to 15, from anywhere
     * along the top edge, as squares, circles and the logo shape. It reads konfettiView and
     * drawableShape, so DialogFinal must set both first; with konfettiView still null the call
     * throws.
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
     * Replaces the default back handling and does not call super. It finishes this screen,
     * re-reads the level flags, and opens Plan3Act for level1, Plan6Act for level2 or Plan9Act for
     * level3, with the first true flag winning. With an empty preferences file level1 defaults to
     * true, so Plan3Act opens. If all three flags are false, nothing is started and the screen
     * just closes.
     */
    @Override
    public void onBackPressed() {
        // finish only asks for the activity to close once the current call has returned, so the
        // startActivity calls below still run from this context.
        finish();
        sp = getSharedPreferences("Plan3", Context.MODE_PRIVATE);
        boolean[] level1 = new boolean[1];
        level1[0] = sp.getBoolean("level1", true);
        boolean[] level2 = new boolean[1];
        level2[0] = sp.getBoolean("level2", false);
        boolean[] level3 = new boolean[1];
        level3[0] = sp.getBoolean("level3", false);
        if (level1[0]){
            startActivity(new Intent(this, Plan3Act.class));
        } else if (level2[0]) {
            startActivity(new Intent(this, Plan6Act.class));
        } else if (level3[0]) {
            startActivity(new Intent(this, Plan9Act.class));
        }
    }
}
