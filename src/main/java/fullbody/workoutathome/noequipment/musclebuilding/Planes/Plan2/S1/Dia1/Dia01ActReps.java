/*
 * Shows one workout day of fifteen exercises as a checklist and opens a detail screen for any row.
 * onCreate first picks a series value and a pause value from the level flags in the "Plan2"
 * preferences. It then fills a static table of exercise names, descriptions, gif and video
 * references, and binds those values into the layout and into the click and check listeners. Every
 * checkbox change runs validar, which opens DialogFinal once all fifteen boxes are checked; that
 * dialog can clear the boxes through doItAgain and fires confetti through rain. Back navigation
 * closes this screen and opens one of three plan screens, chosen by the same level flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5.Plan5Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8.Plan8Act;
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
 * Activity for one day's rep-based routine. Its day data lives in static fields, so the values
 * outlive any single instance and are overwritten by the next onCreate of this class.
 */
@SuppressWarnings("FieldCanBeLocal")
public class Dia01ActReps extends AppCompatActivity {

    /**
     * Handle on the "Plan2" preferences file; onBackPressed reopens it before reading the level
     * flags again.
     */
    SharedPreferences sp;
    /**
     * Exercise names for slots 1 to 15, filled from string resources in onCreate. Slot n feeds row
     * text n and the "titulo" extra sent when row n is tapped.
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
     * Description text per slot, read from string resources in onCreate and sent to the detail
     * screen as the "desc" extra.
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
     * Gif reference per slot, copied from Gifs, loaded by Glide into gif view n and also sent as
     * the "gif" extra.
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
     * Video reference per slot, copied from Videos; in this class it is only used as the "video"
     * extra of the detail screen.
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
     * Series value shown in every reps row and as the exercise time in DialogInfo. It is set from
     * the level flags, so when none of the three flags is true it keeps its previous value, which
     * is null on first use.
     */
    public static String timeSerie;
    /**
     * Pause value, chosen together with timeSerie and read only by DialogInfo as the rest time.
     */
    public static String timePause;

    /**
     * Resource ids, not text: setText and setImageResource resolve these ints through the app's
     * resources when they are displayed.
     */
    public static int imagenFondo, textDia, textRutina, textCoach, textDesc, textPlanes;
    /**
     * Day number as a plain string, shown both in the header and in DialogInfo.
     */
    public static String nDia;

    /**
     * One checkbox per exercise slot. They are assigned late in onCreate, so validar and doItAgain
     * must not run before those lookups.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03,
                   checkBox04, checkBox05, checkBox06,
                   checkBox07, checkBox08, checkBox09,
                   checkBox10, checkBox11, checkBox12,
                   checkBox13, checkBox14, checkBox15;

    /**
     * Logo particle shape, built in DialogFinal and read by rain; null until the first DialogFinal
     * is created.
     */
    Shape.DrawableShape drawableShape = null;
    /**
     * Confetti view inside the most recent DialogFinal. Each new DialogFinal replaces it, so rain
     * and later taps act on the newest dialog.
     */
    KonfettiView konfettiView = null;

    /**
     * Sets up the screen in a fixed order: layout, header, level-dependent times, the static slot
     * table, the views that read that table, and finally the listeners. The table must be filled
     * before the text, Glide and reps steps, because those steps read the static fields rather
     * than the resources directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must supply every id looked up below: fifteen text, gif, reps, row and
        // checkbox views plus the header and buttons. findViewById returns null for a missing id,
        // and the call right after it would throw.
        setContentView(R.layout.activity_clase_planes_reps);

        //Configuración------------------------------------------------------------------------------------------------
        nDia = "1";
        textDia = R.string.dia1;
        // Header resource ids set here are read later by both dialogs, so those dialogs show the
        // values of the last onCreate.
        textRutina = R.string.Chest_Shoulders;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = R.drawable.clases_02;

        ImageView imager = (ImageView) findViewById(R.id.image);
        imager.setImageResource(imagenFondo);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);

        // This view shows nDia, the plain day string, not the textDia resource id.
        TextView textDia2 = (TextView) findViewById(R.id.textDia);
        textDia2.setText(nDia);

        // The level flags default to level1 true and the others false, so with no saved values the
        // first branch wins. Because the checks run in order, level 1 wins whenever its flag is
        // true or absent. For example, level1=false and level2=true gives "25" and "70", but
        // level1 absent and level2=true still gives "20" and "80".
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        // Each flag is wrapped in a one-element array and read through index 0; the array adds no
        // other behaviour here.
        boolean[] level1 = new boolean[]{sp.getBoolean("level1", true)};
        boolean[] level2 = new boolean[]{sp.getBoolean("level2", false)};
        boolean[] level3 = new boolean[]{sp.getBoolean("level3", false)};

        if (level1[0]) {
            // The values are kept as strings because they go straight into setText below, with no
            // arithmetic on them.
            Dia01ActReps.timeSerie = "20";
            Dia01ActReps.timePause = "80";
        } else if (level2[0]) {
            Dia01ActReps.timeSerie = "25";
            Dia01ActReps.timePause = "70";
        } else if (level3[0]) {
            Dia01ActReps.timeSerie = "30";
            Dia01ActReps.timePause = "60";
        }

        // Slot 1 of the table. Each block below fills name, description, gif and video for one
        // slot from the same key, so changing a slot means editing all four lines of its block
        // together; slot n then feeds the views and the listener with suffix n.
        Dia01ActReps.ejercicio01 = getResources().getString(R.string.z11);
        Dia01ActReps.desc01 = getResources().getString(R.string.Desc_z11);
        Dia01ActReps.gif01 = Gifs.z11;
        Dia01ActReps.video01 = Videos.z11;

        Dia01ActReps.ejercicio02 = getResources().getString(R.string.z21);
        Dia01ActReps.desc02 = getResources().getString(R.string.Desc_z21);
        Dia01ActReps.gif02 = Gifs.z21;
        Dia01ActReps.video02 = Videos.z21;

        Dia01ActReps.ejercicio03 = getResources().getString(R.string.z23);
        Dia01ActReps.desc03 = getResources().getString(R.string.Desc_z23);
        Dia01ActReps.gif03 = Gifs.z23;
        Dia01ActReps.video03 = Videos.z23;

        Dia01ActReps.ejercicio04 = getResources().getString(R.string.z37);
        Dia01ActReps.desc04 = getResources().getString(R.string.Desc_z37);
        Dia01ActReps.gif04 = Gifs.z37;
        Dia01ActReps.video04 = Videos.z37;

        Dia01ActReps.ejercicio05 = getResources().getString(R.string.z40);
        Dia01ActReps.desc05 = getResources().getString(R.string.Desc_z40);
        Dia01ActReps.gif05 = Gifs.z40;
        Dia01ActReps.video05 = Videos.z40;

        Dia01ActReps.ejercicio06 = getResources().getString(R.string.z55);
        Dia01ActReps.desc06 = getResources().getString(R.string.Desc_z55);
        Dia01ActReps.gif06 = Gifs.z55;
        Dia01ActReps.video06 = Videos.z55;

        Dia01ActReps.ejercicio07 = getResources().getString(R.string.z56);
        Dia01ActReps.desc07 = getResources().getString(R.string.Desc_z56);
        Dia01ActReps.gif07 = Gifs.z56;
        Dia01ActReps.video07 = Videos.z56;

        Dia01ActReps.ejercicio08 = getResources().getString(R.string.z02);
        Dia01ActReps.desc08 = getResources().getString(R.string.Desc_z02);
        Dia01ActReps.gif08 = Gifs.z02;
        Dia01ActReps.video08 = Videos.z02;

        Dia01ActReps.ejercicio09 = getResources().getString(R.string.z59);
        Dia01ActReps.desc09 = getResources().getString(R.string.Desc_z59);
        Dia01ActReps.gif09 = Gifs.z59;
        Dia01ActReps.video09 = Videos.z59;

        Dia01ActReps.ejercicio10 = getResources().getString(R.string.z75);
        Dia01ActReps.desc10 = getResources().getString(R.string.Desc_z75);
        Dia01ActReps.gif10 = Gifs.z75;
        Dia01ActReps.video10 = Videos.z75;

        Dia01ActReps.ejercicio11 = getResources().getString(R.string.z34);
        Dia01ActReps.desc11 = getResources().getString(R.string.Desc_z34);
        Dia01ActReps.gif11 = Gifs.z34;
        Dia01ActReps.video11 = Videos.z34;

        Dia01ActReps.ejercicio12 = getResources().getString(R.string.z91);
        Dia01ActReps.desc12 = getResources().getString(R.string.Desc_z91);
        Dia01ActReps.gif12 = Gifs.z91;
        Dia01ActReps.video12 = Videos.z91;

        Dia01ActReps.ejercicio13 = getResources().getString(R.string.z89);
        Dia01ActReps.desc13 = getResources().getString(R.string.Desc_z89);
        Dia01ActReps.gif13 = Gifs.z89;
        Dia01ActReps.video13 = Videos.z89;

        Dia01ActReps.ejercicio14 = getResources().getString(R.string.z88);
        Dia01ActReps.desc14 = getResources().getString(R.string.Desc_z88);
        Dia01ActReps.gif14 = Gifs.z88;
        Dia01ActReps.video14 = Videos.z88;

        Dia01ActReps.ejercicio15 = getResources().getString(R.string.z105);
        Dia01ActReps.desc15 = getResources().getString(R.string.Desc_z105);
        Dia01ActReps.gif15 = Gifs.z105;
        Dia01ActReps.video15 = Videos.z105;

        // Row labels read the static names assigned just above. These are String setText calls,
        // unlike the int-id calls in the header.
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

        // Glide loads each gif reference asynchronously into its view and ties the request to this
        // activity's lifecycle, so onCreate does not wait for the images.
        GifImageView example_iv_view01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(example_iv_view01);

        GifImageView example_iv_view02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(example_iv_view02);

        GifImageView example_iv_view03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(example_iv_view03);

        GifImageView example_iv_view04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(example_iv_view04);

        GifImageView example_iv_view05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(example_iv_view05);

        GifImageView example_iv_view06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(example_iv_view06);

        GifImageView example_iv_view07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(example_iv_view07);

        GifImageView example_iv_view08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(example_iv_view08);

        GifImageView example_iv_view09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(example_iv_view09);

        GifImageView example_iv_view10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(example_iv_view10);

        GifImageView example_iv_view11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(example_iv_view11);

        GifImageView example_iv_view12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(example_iv_view12);

        GifImageView example_iv_view13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(example_iv_view13);

        GifImageView example_iv_view14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(example_iv_view14);

        GifImageView example_iv_view15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(example_iv_view15);

        // Every reps label shows the same timeSerie, so the level choice above sets the count for
        // all fifteen rows at once.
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

        // Row containers act as the tap targets that open the detail screen.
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

        // Opens DetailActCls for slot 1 with four extras. The keys "titulo", "desc", "gif" and
        // "video" must match the ones DetailActCls reads. The static fields are read at tap time,
        // not when the listener is set.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same pattern for slot 2. Slots 3 to 15 below differ only in the suffix, and a mismatched
        // suffix would quietly send another slot's data.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //--------Atras--------
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so the icon and the system back action both lead to
        // the level's plan screen.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //--------Menu--------
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu dialog is created with this activity as its context; the reference is
                // not kept.
                new DialogMenu(Dia01ActReps.this);
            }
        });

        //--------Info--------
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogInfo builds and shows itself in its constructor, so constructing it is the
                // whole call.
                new DialogInfo(Dia01ActReps.this);
            }
        });

        // Passes the launch intent to onNewIntent; this class does not override onNewIntent.
        onNewIntent(getIntent());

        // Checkbox ids run from circle_check_box1 to circle_check_box15 without a leading zero,
        // unlike the other view ids.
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

        // The new state is ignored. validar rechecks all fifteen boxes on any change, whether the
        // box was checked or unchecked.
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
     * Opens DialogFinal when all fifteen boxes are checked and does nothing otherwise; the &&
     * chain stops at the first unchecked box. No flag records that the dialog was shown, so
     * unchecking any box and checking it again opens a fresh DialogFinal.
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
            // The instance is not kept; the dialog's own buttons handle everything after it opens.
            new DialogFinal(Dia01ActReps.this);
        }
    }

    /**
     * Clears all fifteen boxes for another round; called from DialogFinal's again button. If
     * setChecked notifies the listeners, each resulting validar call finds checkBox01 already
     * unchecked, so no new DialogFinal appears during the reset.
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
     * Replaces the default back behaviour: this screen is closed and a plan screen chosen by the
     * level flags is started in its place.
     */
    @Override
    public void onBackPressed() {
        // finish only schedules teardown, so the startActivity calls below still run from this
        // activity.
        finish();
        // The flags are read again here rather than reusing the values from onCreate, so a level
        // saved in between is honoured.
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        boolean[] level1 = new boolean[]{sp.getBoolean("level1", true)};
        boolean[] level2 = new boolean[]{sp.getBoolean("level2", false)};
        boolean[] level3 = new boolean[]{sp.getBoolean("level3", false)};

        // Same priority as onCreate: level1 opens Plan2Act, level2 opens Plan5Act, level3 opens
        // Plan8Act. If all three flags are false, the screen closes without starting anything.
        if (level1[0])
            startActivity(new Intent(Dia01ActReps.this, Plan2Act.class));
        else if (level2[0])
            startActivity(new Intent(Dia01ActReps.this, Plan5Act.class));
        else if (level3[0])
            startActivity(new Intent(Dia01ActReps.this, Plan8Act.class));
    }

    /**
     * Dialog anchored to the bottom of the screen, summarising the day, plan, routine, description
     * and the series and pause values picked in onCreate. It is an inner class so it can read the
     * outer fields using this activity as its context.
     */
    public class DialogInfo {
        DialogInfo(final Context mContext) {
            final Dialog dialog = new Dialog(mContext);
            // Dialog requires requestWindowFeature to run before setContentView, so this call must
            // stay above the layout line.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own background visible,
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // The window fills the screen width and wraps the content height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Enter and exit animations come from the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia2 = (TextView) dialog.findViewById(R.id.textDia);
            textDia2.setText(nDia);

            TextView textPlan = (TextView) dialog.findViewById(R.id.textPlanes);
            // textPlanes and textRutina are resource ids, so these setText calls use the int
            // overload.
            textPlan.setText(textPlanes);

            TextView textRut = (TextView) dialog.findViewById(R.id.textRutina);
            textRut.setText(textRutina);

            TextView textDesc2 = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc2.setText(textDesc);

            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Exercise and rest fields show timeSerie and timePause. Both may be null if no level
            // flag matched in onCreate and no earlier value exists.
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView tittleTimes = (TextView) dialog.findViewById(R.id.tittle_time_reps);
            // In this class the heading and the coach image are fixed to the reps variants.
            tittleTimes.setText(R.string.hint_reps);

            ImageView imageCoach = (ImageView) dialog.findViewById(R.id.ImgCoach);
            imageCoach.setImageResource(R.drawable.ic_coach_reps);

            // OK only dismisses; because setCancelable is true, the back key also closes the
            // dialog.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shown at the end of the constructor, after every view has been filled.
            dialog.show();
        }
    }

    /**
     * Completion dialog opened by validar, with a trophy animation, exit, cool-down, repeat and
     * share buttons, and confetti. It writes drawableShape and konfettiView on the outer activity
     * and then calls rain, which reads both.
     */
    public class DialogFinal {
        DialogFinal(final Context mContext) {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Title and description reuse the routine and description ids set in onCreate.
            TextView Tittle = (TextView) dialog.findViewById(R.id.tTittle);
            Tittle.setText(textRutina);

            TextView Desc = (TextView) dialog.findViewById(R.id.tDesc);
            Desc.setText(textDesc);

            ImageView p = (ImageView) dialog.findViewById(R.id.trofeo);
            // The breath animation is loaded with the dialog's context and started on the trophy
            // image straight away.
            Animation animScale = AnimationUtils.loadAnimation(mContext, R.anim.breath);
            p.startAnimation(animScale);

            // Exit only dismisses the dialog; the checkboxes stay checked.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonSalir);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Starts CoolDownAct without dismissing this dialog or finishing the activity, so both
            // are still there when the user returns.
            Button buttonStretching = (Button) dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, CoolDownAct.class));
                }
            });

            Button buttonAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            buttonAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boxes are cleared before dismissing, so the next full set of checks
                    // opens this dialog again.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            // Sends the url_App string as plain text through the system chooser; the chooser title
            // is a fixed English string, not a resource.
            ImageButton buttonShare = (ImageButton) dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.url_App));
                    mContext.startActivity(Intent.createChooser(shareIntent, "Share with"));
                }
            });

            // The logo drawable becomes a particle shape. It is stored in a field because rain
            // reads it after this constructor assigns it.
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);

            // The field is pointed at this dialog's view before rain runs. rain calls start on
            // this field, so this assignment must stay above the rain call.
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);

            // Tap-triggered burst: 50 particles per second for 5 seconds, about 250 particles,
            // each living 2000 ms. They leave at angle 270 with a 90 degree spread, from a line
            // across the view running from relative x 0.0 to 1.0 at y 0.0.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti view starts the same party again. party is final, so the
            // listener can capture it.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            rain();
            dialog.show();
        }
    }

    /**
     * Opening confetti for DialogFinal: 100 particles per second for 5 seconds, about 500 in all,
     * made of squares, circles and the logo shape. Speeds range from 0 to 15, and a spread of 360
     * sends them in every direction from anywhere along the line between relative points (0,0) and
     * (1,0). It must be called after DialogFinal has assigned konfettiView and drawableShape;
     * before the first DialogFinal, konfettiView is null.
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
        // start plays on whichever dialog's view konfettiView currently points at.
        konfettiView.start(party);
    }

}
