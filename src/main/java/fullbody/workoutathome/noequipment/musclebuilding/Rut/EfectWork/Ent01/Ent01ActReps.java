/*
 * Builds a fixed workout screen of fifteen exercises. onCreate loads each row's name, description,
 * animation and video reference from string resources and the Gifs and Videos classes into static
 * fields, and shows one number taken from the saved difficulty level in every row. Tapping a row
 * sends that row's four values to DetailActCls, and each of the fifteen check boxes calls validar,
 * which opens DialogFinal once every box is checked. DialogFinal assigns konfettiView and
 * drawableShape before it calls rain, which needs both. Its repeat button calls doItAgain to
 * uncheck all boxes, and the back action finishes this screen and opens MainActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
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
 * The public static fields are written in onCreate and then read by the row click listeners and by
 * both inner dialog classes. Because they are static, they keep the values from the last onCreate
 * of this class for as long as the process lives.
 */
public class Ent01ActReps extends AppCompatActivity {

    /**
     * Number shown in every reps row and as the exercise time in DialogInfo. It is kept as a
     * String so it can go straight into setText. onCreate assigns it only when one of the three
     * level flags is true. Otherwise it keeps its previous value, which is null if no earlier
     * onCreate set it.
     */
    public static String timeSerie;
    /**
     * Shown only in DialogInfo as the rest time. It is chosen in onCreate together with timeSerie,
     * in the same three branches.
     */
    public static String timePause;

    /**
     * Row names in display order. Index N here pairs with descN, gifN and videoN, and the same
     * index selects the text view, layout row, gif view and check box wired up in onCreate.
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
     * Each value is passed to Glide.load for its row's animation and is also forwarded to
     * DetailActCls as the "gif" extra.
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
     * These values are not shown on this screen. They are only forwarded as the "video" extra when
     * a row is tapped.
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
     * Like the video fields, these are only forwarded, as the "desc" extra, and are not displayed
     * here.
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
     * These hold resource ids, not text. setText and setImageResource resolve them, and both
     * dialogs reuse textTitulo and textDesc for their heading and description.
     */
    public static int textTitulo;
    public static int textDesc;
    public static int imagenFondo;

    /**
     * Opened on the private "Workout" preferences file. This screen only reads the three level
     * flags from it and never writes.
     */
    SharedPreferences sp;

    /**
     * Completion marks, one per row. validar requires all fifteen to be checked, and doItAgain
     * clears every one of them.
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
     * Stays null until a DialogFinal is built. rain dereferences it, so rain can only run after
     * DialogFinal has assigned it.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo shape used by both confetti bursts. DialogFinal creates it just before it calls rain.
     */
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // The header image, title and description resources are stored in static fields so the
        // dialogs can show the same title and description later.
        imagenFondo = R.drawable.efective_01;
        textTitulo = R.string.efective_01;
        textDesc = R.string.Desc_efective;
        ImageView header = (ImageView) findViewById(R.id.image);
        header.setImageResource(imagenFondo);
        TextView textViewTitulo = (TextView) findViewById(R.id.titulo);
        textViewTitulo.setText(textTitulo);
        TextView textViewDesc = (TextView) findViewById(R.id.desc);
        textViewDesc.setText(textDesc);

        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // The flags are tested in the order level1, level2, level3, so the first true flag wins.
        // For example, level1 false with level2 and level3 both true gives "30" and "65". If all
        // three are false, neither time field is assigned.
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        if (level1[0]) {
            timeSerie = "25";
            timePause = "75";

        } else if (level2[0]) {
            timeSerie = "30";
            timePause = "65";

        } else if (level3[0]) {
            timeSerie = "35";
            timePause = "55";
        }

        // Each block fills the four parallel values for one row from resources and constants
        // sharing one key. Reordering these blocks changes which exercise appears in which row and
        // which one its click opens.
        ejercicio01 = this.getResources().getString(R.string.z11);
        desc01 = this.getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        ejercicio02 = this.getResources().getString(R.string.z36);
        desc02 = this.getResources().getString(R.string.Desc_z36);
        gif02 = Gifs.z36;
        video02 = Videos.z36;

        ejercicio03 = this.getResources().getString(R.string.z88);
        desc03 = this.getResources().getString(R.string.Desc_z88);
        gif03 = Gifs.z88;
        video03 = Videos.z88;

        ejercicio04 = this.getResources().getString(R.string.z22);
        desc04 = this.getResources().getString(R.string.Desc_z22);
        gif04 = Gifs.z22;
        video04 = Videos.z22;

        ejercicio05 = this.getResources().getString(R.string.z28);
        desc05 = this.getResources().getString(R.string.Desc_z28);
        gif05 = Gifs.z28;
        video05 = Videos.z28;

        ejercicio06 = this.getResources().getString(R.string.z34);
        desc06 = this.getResources().getString(R.string.Desc_z34);
        gif06 = Gifs.z34;
        video06 = Videos.z34;

        ejercicio07 = this.getResources().getString(R.string.z54);
        desc07 = this.getResources().getString(R.string.Desc_z54);
        gif07 = Gifs.z54;
        video07 = Videos.z54;

        ejercicio08 = this.getResources().getString(R.string.z91);
        desc08 = this.getResources().getString(R.string.Desc_z91);
        gif08 = Gifs.z91;
        video08 = Videos.z91;

        ejercicio09 = this.getResources().getString(R.string.z59);
        desc09 = this.getResources().getString(R.string.Desc_z59);
        gif09 = Gifs.z59;
        video09 = Videos.z59;

        ejercicio10 = this.getResources().getString(R.string.z56);
        desc10 = this.getResources().getString(R.string.Desc_z56);
        gif10 = Gifs.z56;
        video10 = Videos.z56;

        ejercicio11 = this.getResources().getString(R.string.z19);
        desc11 = this.getResources().getString(R.string.Desc_z19);
        gif11 = Gifs.z19;
        video11 = Videos.z19;

        ejercicio12 = this.getResources().getString(R.string.z32);
        desc12 = this.getResources().getString(R.string.Desc_z32);
        gif12 = Gifs.z32;
        video12 = Videos.z32;

        ejercicio13 = this.getResources().getString(R.string.z41);
        desc13 = this.getResources().getString(R.string.Desc_z41);
        gif13 = Gifs.z41;
        video13 = Videos.z41;

        ejercicio14 = this.getResources().getString(R.string.z42);
        desc14 = this.getResources().getString(R.string.Desc_z42);
        gif14 = Gifs.z42;
        video14 = Videos.z42;

        ejercicio15 = this.getResources().getString(R.string.z43);
        desc15 = this.getResources().getString(R.string.Desc_z43);
        gif15 = Gifs.z43;
        video15 = Videos.z43;

        // Row titles are filled in the same order as the exercise blocks, so text01 shows
        // ejercicio01.
        TextView textIni01 = (TextView) findViewById(R.id.text01);
        textIni01.setText(ejercicio01);

        TextView textIni02 = (TextView) findViewById(R.id.text02);
        textIni02.setText(ejercicio02);

        TextView textIni03 = (TextView) findViewById(R.id.text03);
        textIni03.setText(ejercicio03);

        TextView textIni04 = (TextView) findViewById(R.id.text04);
        textIni04.setText(ejercicio04);

        TextView textIni05 = (TextView) findViewById(R.id.text05);
        textIni05.setText(ejercicio05);

        TextView textIni06 = (TextView) findViewById(R.id.text06);
        textIni06.setText(ejercicio06);

        TextView textIni07 = (TextView) findViewById(R.id.text07);
        textIni07.setText(ejercicio07);

        TextView textIni08 = (TextView) findViewById(R.id.text08);
        textIni08.setText(ejercicio08);

        TextView textIni09 = (TextView) findViewById(R.id.text09);
        textIni09.setText(ejercicio09);

        TextView textIni10 = (TextView) findViewById(R.id.text10);
        textIni10.setText(ejercicio10);

        TextView textIni11 = (TextView) findViewById(R.id.text11);
        textIni11.setText(ejercicio11);

        TextView textIni12 = (TextView) findViewById(R.id.text12);
        textIni12.setText(ejercicio12);

        TextView textIni13 = (TextView) findViewById(R.id.text13);
        textIni13.setText(ejercicio13);

        TextView textIni14 = (TextView) findViewById(R.id.text14);
        textIni14.setText(ejercicio14);

        TextView textIni15 = (TextView) findViewById(R.id.text15);
        textIni15.setText(ejercicio15);

        // Glide.with(this) ties each load to this activity's lifecycle. Each gif string is loaded
        // into the GifImageView of the matching row.
        GifImageView iVGif01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01)
                .into(iVGif01);

        GifImageView iVGif02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(iVGif02);

        GifImageView iVGif03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(iVGif03);

        GifImageView iVGif04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(iVGif04);

        GifImageView iVGif05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(iVGif05);

        GifImageView iVGif06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(iVGif06);

        GifImageView iVGif07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(iVGif07);

        GifImageView iVGif08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(iVGif08);

        GifImageView iVGif09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(iVGif09);

        GifImageView iVGif10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(iVGif10);

        GifImageView iVGif11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(iVGif11);

        GifImageView iVGif12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(iVGif12);

        GifImageView iVGif13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(iVGif13);

        GifImageView iVGif14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(iVGif14);

        GifImageView iVGif15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(iVGif15);

        // Every row shows the same timeSerie value. For example, with level3 set, all fifteen rows
        // read "35". If no level flag is set, setText receives whatever timeSerie already held.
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

        // These layout rows are the tap targets. Only their listeners are kept, not the local
        // references.
        LinearLayout Ejercicio01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout Ejercicio02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout Ejercicio03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout Ejercicio04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout Ejercicio05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout Ejercicio06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout Ejercicio07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout Ejercicio08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout Ejercicio09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout Ejercicio10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout Ejercicio11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout Ejercicio12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout Ejercicio13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout Ejercicio14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout Ejercicio15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Each tap builds a new Intent carrying the four values under the keys "titulo", "desc",
        // "gif" and "video". Renaming a key here changes what the detail screen receives under
        // that name.
        Ejercicio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });


        Ejercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });


        Ejercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });


        Ejercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        Ejercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        Ejercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        Ejercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        Ejercicio08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        Ejercicio09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        Ejercicio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        Ejercicio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        Ejercicio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        Ejercicio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        Ejercicio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        Ejercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The close button calls onBackPressed, so it also finishes this screen and opens
        // MainActivity rather than just going back.
        ImageView close = (ImageView) findViewById(R.id.buttonClose);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // DialogMenu is constructed with this activity, and the resulting object is not kept.
        ImageView menu = (ImageView) findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Ent01ActReps.this);
            }
        });

        // DialogInfo builds and shows its dialog inside its constructor, so creating it is enough.
        ImageView info = (ImageView) findViewById(R.id.buttonInfo);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogInfo(Ent01ActReps.this);
            }
        });

        // Passes the launching intent to onNewIntent. This class does not override that method, so
        // only the inherited behaviour runs.
        onNewIntent(this.getIntent());

        // The check boxes are stored in fields, unlike the other views, because validar and
        // doItAgain need them after onCreate returns.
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

        // All fifteen listeners ignore isChecked and call validar. Unchecking a box therefore
        // re-runs the check too, which then finds at least one box unchecked and does nothing.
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
     * Opens the completion dialog when every box is checked. Each call that finds all fifteen
     * checked creates a new DialogFinal.
     */
    public void validar() {
        // The && chain stops at the first unchecked box. A new dialog appears only when the
        // fifteenth box gets checked while the other fourteen already are.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked()
                && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked()
                && checkBox11.isChecked() && checkBox12.isChecked() && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {

            new DialogFinal(Ent01ActReps.this);
        }
    }

    /**
     * Resets the checklist to its starting state so the workout can be repeated. DialogFinal calls
     * it from its repeat button just before dismissing itself.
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
     * Back does not return to the previous screen in the task. It ends this activity and starts a
     * fresh MainActivity.
     */
    @Override
    public void onBackPressed() {
        // finish comes before startActivity, but both take effect, so this screen is removed and
        // MainActivity is opened.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Full-width confetti rain that runs once when DialogFinal opens. It uses konfettiView and
     * drawableShape, which only DialogFinal sets.
     */
    public void rain() {
        // Emits 100 pieces per second for 5 seconds, 500 pieces in total.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // Angle 90 with spread 360 sends pieces in every direction. The start point ranges from
        // relative (0,0) to (1,0), the whole top edge, and uses four colors with speeds between 0
        // and 15.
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
     * Shows the routine summary. The dialog is built, filled and shown entirely in the
     * constructor, and no reference to it is kept.
     */
    public class DialogInfo {
        DialogInfo(final Context context) {

            // The context is this activity, which is also where the static title, description and
            // time fields were filled.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_info);
            // The animation style is set by editing the window's attributes object directly.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // The dialog is fullscreen, does not dim the screen behind it and has a transparent
            // window background, so only the dialog_info layout's own drawing is visible.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView rutina = (TextView) dialog.findViewById(R.id.textRutina);
            rutina.setText(textTitulo);

            TextView Desc = (TextView) dialog.findViewById(R.id.textDesc);
            Desc.setText(textDesc);

            // The exercise and rest times come from the level branch in onCreate. They are
            // whatever those static fields hold at the moment the dialog opens.
            TextView timeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            timeEx.setText(timeSerie);

            TextView timeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);

            // The coach line, time heading and coach image are set here explicitly, so they show
            // the reps wording instead of whatever the shared dialog_info layout contains by
            // default.
            TextView coach = (TextView) dialog.findViewById(R.id.textCoach);
            coach.setText(R.string.espacio);

            TextView tittleReps = (TextView) dialog.findViewById(R.id.tittle_time_reps);
            tittleReps.setText(R.string.hint_reps);

            ImageView imgCoach = (ImageView) dialog.findViewById((R.id.ImgCoach));
            imgCoach.setImageResource(R.drawable.ic_coach_reps);

            // OK only dismisses the dialog. Since it is cancelable, back or an outside tap also
            // closes it.
            Button button = (Button) dialog.findViewById(R.id.buttonOk);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }


    /**
     * Completion dialog with confetti. The constructor also assigns the outer konfettiView and
     * drawableShape fields, then calls rain and shows the dialog.
     */
    public class DialogFinal {
        DialogFinal(final Context context) {

            // Unlike DialogInfo, this dialog keeps the normal window flags and only makes its
            // background transparent.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            // setLayout comes after setContentView and makes the dialog full width, with its
            // height wrapping its content.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView rutina = (TextView) dialog.findViewById(R.id.tTittle);
            rutina.setText(textTitulo);

            TextView Desc = (TextView) dialog.findViewById(R.id.tDesc);
            Desc.setText(textDesc);

            ImageView imageView = (ImageView) dialog.findViewById(R.id.trofeo);

            // Runs the breath animation on the trophy image for as long as the dialog is visible.
            Animation animationFade = AnimationUtils.loadAnimation(context, R.anim.breath);
            imageView.startAnimation(animationFade);

            Button buttonRut = (Button) dialog.findViewById(R.id.buttonSalir);

            // The exit button only dismisses the dialog. The boxes stay checked, so the next check
            // change that re-runs validar while all are checked opens a new dialog.
            buttonRut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button buttonStretching = (Button) dialog.findViewById(R.id.buttonStretching);

            // Starts CoolDownAct through the context passed in, which is this activity. The dialog
            // itself stays open underneath.
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            // Clears all fifteen boxes first and then closes the dialog, returning to an empty
            // checklist.
            Button doItAgain = (Button) dialog.findViewById(R.id.DoItAgain);

            doItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItAgain();
                    dialog.dismiss();
                }
            });

            // Shares the app link string as plain text through the system chooser titled "Share
            // with".
            ImageButton share = (ImageButton) dialog.findViewById(R.id.buttonShare);

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The local Intent named share shadows the ImageButton of the same name inside
                    // this listener.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(share, "Share with"));
                }
            });

            // Loads the logo drawable used as a confetti shape. drawableShape is built from it and
            // then stored in the outer field.
            final Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // drawableShape must be set before rain runs, because rain puts it in its shape list.
            drawableShape = new Shape.DrawableShape(drawable, true);
            // konfettiView is taken from the dialog layout, so the confetti draws inside the
            // dialog, not on the activity's own view.
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);


            // The tap burst emits 50 pieces per second for 5 seconds, 250 pieces in total.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // Angle 270 with spread 90 sets the burst direction. Pieces move at speed 1 to 5, live
            // 2000 ms, use a 0.2 rectangle or the logo, and start across the top edge from 0 to 1.
            final Party party =
                    new PartyFactory(emitterConfig)
                            .angle(270)
                            .spread(90)
                            .setSpeedBetween(1f, 5f)
                            .timeToLive(2000L)
                            .shapes(new Shape.Rectangle(0.2f), drawableShape)
                            .position(0.0, 0.0, 1.0, 0.0)
                            .build();

            // Each tap on the confetti view starts the same prepared party again, adding another
            // 250-piece burst.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // rain is called before show, after both outer fields are assigned, so the rain is
            // already running when the dialog appears.
            rain();

            // The dialog opens last, after all of its views, listeners and confetti have been set
            // up.
            dialog.show();
        }
    }


}
