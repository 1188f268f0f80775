/*
 * Shows one fixed fifteen-exercise repetition workout as a checklist and celebrates when every
 * item is ticked. onCreate picks the repetition and rest strings from the level flags in the
 * "Workout" preferences. It fills fifteen rows with name, animated image and count, and wires each
 * row to open a detail screen with that exercise's title, description, image and video. Every
 * round check box calls validar on each change, and only when all fifteen are checked does it
 * build DialogFinal, which sets the confetti view and shape that rain then uses. The screen's
 * texts and values live in public static fields that each onCreate rewrites and that both dialogs
 * read.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Angle;
import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.Spread;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * An Activity locked to portrait; its two dialog classes are inner, not static, so their listeners
 * can call doItAgain and can write the confetti fields that rain reads.
 */
public class Ent04ActReps extends AppCompatActivity
{
    /**
     * The fifteen completion markers; validar and doItAgain dereference all of them, and they are
     * assigned in onCreate before any listener that could call those methods is attached.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;
    /**
     * Handle to the private "Workout" preferences, read once in onCreate for the three level
     * flags.
     */
    SharedPreferences sp;
    /**
     * Confetti view of the most recently built DialogFinal; it is null until the first one is
     * built, and rain calls start on it, so rain must run only after DialogFinal assigns it.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo-based particle shape created by DialogFinal and reused in rain's shape list; null until
     * then.
     */
    Shape.DrawableShape drawableShape = null;


    /**
     * Display names of the fifteen slots, resolved from string resources in onCreate; being
     * static, they keep the last values written while the class is loaded, and each row's click
     * listener reads them at click time, not at setup.
     */
    public static  String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10;
    public static  String ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    /**
     * Descriptions passed as the "desc" extra to the detail screen, one per slot.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10;
    public static String desc11, desc12, desc13, desc14, desc15;

    /**
     * Image sources handed to Glide for each row and also sent as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10;
    public static String gif11, gif12, gif13, gif14, gif15;

    /**
     * Video values copied from Videos and sent only as the "video" extra; nothing on this screen
     * displays them.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10;
    public static String video11, video12, video13, video14, video15;

    /**
     * Drawable resource id for the header image.
     */
    public static int imagenFondo;
    /**
     * String resource ids for the routine title and description, shown on this screen and again in
     * both dialogs, which read them from these fields.
     */
    public static int textTitulo, textDesc;
    /**
     * Repetition count and rest value as text; set only when one of the three level flags is true,
     * otherwise they keep whatever an earlier assignment left, which is null if none ever ran.
     */
    public static String timePause, timeSerie;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every findViewById below depends on this layout providing the ids it looks up.
        setContentView(R.layout.activity_clase_reps);
        /////////CONFIGURACION///////////////////////////////////////////
        imagenFondo = R.drawable.efective_04;
        textTitulo  = R.string.efective_04;
        textDesc    = R.string.Desc_efective;

        // The header image uses imagenFondo assigned just above, so that assignment has to stay
        // before this lookup.
        ImageView background =  findViewById(R.id.image);
        background.setImageResource(imagenFondo);

        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ////////////////////////////////////////////////////////////////
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag is wrapped in a one-element array of which only element 0 is ever read; a
        // missing key counts as false.
        boolean[] level1 ={sp.getBoolean("level1", false)};
        boolean[] level2 ={sp.getBoolean("level2", false)};
        boolean[] level3 ={sp.getBoolean("level3", false)};

        // The first true flag wins, checked in the order level1, level2, level3: with both level1
        // and level3 stored true the result is 25 and 75. Each step up raises the count by 5 and
        // lowers the rest value by 10.
        if(level1[0])
        {
            // The values are strings because they go straight into setText on the rows and in
            // DialogInfo.
            timeSerie = "25";
            timePause = "75";

        }else if(level2[0])
        {
            timeSerie = "30";
            timePause = "65";
        }else if(level3[0])
        {
            timeSerie = "35";
            timePause = "55";
        }
        /////////////////////////////////////////////////////////////////
        ejercicio01 = getResources().getString(R.string.z02);
        desc01      = getResources().getString(R.string.Desc_z02);
        gif01       = Gifs.z02;
        video01     = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z03);
        desc02      = getResources().getString(R.string.Desc_z03);
        gif02       = Gifs.z03;
        video02     = Videos.z03;

        ejercicio03 = getResources().getString(R.string.z22);
        desc03      = getResources().getString(R.string.Desc_z22);
        gif03       = Gifs.z22;
        video03     = Videos.z22;

        ejercicio04 = getResources().getString(R.string.z34);
        desc04      = getResources().getString(R.string.Desc_z34);
        gif04       = Gifs.z34;
        video04     = Videos.z34;

        ejercicio05 = getResources().getString(R.string.z88);
        desc05      = getResources().getString(R.string.Desc_z88);
        gif05       = Gifs.z88;
        video05     = Videos.z88;

        ejercicio06 = getResources().getString(R.string.z91);
        desc06      = getResources().getString(R.string.Desc_z91);
        gif06       = Gifs.z91;
        video06     = Videos.z91;

        ejercicio07 = getResources().getString(R.string.z89);
        desc07      = getResources().getString(R.string.Desc_z89);
        gif07       = Gifs.z89;
        video07     = Videos.z89;

        ejercicio08 = getResources().getString(R.string.z105);
        desc08      = getResources().getString(R.string.Desc_z105);
        gif08       = Gifs.z105;
        video08     = Videos.z105;

        // Slots 9 to 13 repeat the exercises of slots 3 to 7 in the same order and slot 15 repeats
        // slot 8; only slots 1, 2 and 14 appear once.
        ejercicio09 = getResources().getString(R.string.z22);
        desc09      = getResources().getString(R.string.Desc_z22);
        gif09       = Gifs.z22;
        video09     = Videos.z22;

        ejercicio10 = getResources().getString(R.string.z34);
        desc10      = getResources().getString(R.string.Desc_z34);
        gif10       = Gifs.z34;
        video10     = Videos.z34;

        ejercicio11 = getResources().getString(R.string.z88);
        desc11      = getResources().getString(R.string.Desc_z88);
        gif11       = Gifs.z88;
        video11     = Videos.z88;

        ejercicio12 = getResources().getString(R.string.z91);
        desc12      = getResources().getString(R.string.Desc_z91);
        gif12       = Gifs.z91;
        video12     = Videos.z91;

        ejercicio13 = getResources().getString(R.string.z89);
        desc13      = getResources().getString(R.string.Desc_z89);
        gif13       = Gifs.z89;
        video13     = Videos.z89;

        ejercicio14 = getResources().getString(R.string.z55);
        desc14      = getResources().getString(R.string.Desc_z55);
        gif14       = Gifs.z55;
        video14     = Videos.z55;

        ejercicio15 = getResources().getString(R.string.z105);
        desc15      = getResources().getString(R.string.Desc_z105);
        gif15       = Gifs.z105;
        video15     = Videos.z105;
        ////////////////////////////////////////////////////////////////////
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
        //////////////////////////////////////////////////////////////////
        GifImageView mGifImageView01 = (GifImageView) findViewById(R.id.gif01);
        // Glide loads each slot's image source into its GifImageView, with the request tied to
        // this Activity's lifecycle.
        Glide.with(Ent04ActReps.this).load(gif01).into(mGifImageView01);
        GifImageView mGifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(Ent04ActReps.this).load(gif02).into(mGifImageView02);
        GifImageView mGifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(Ent04ActReps.this).load(gif03).into(mGifImageView03);
        GifImageView mGifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(Ent04ActReps.this).load(gif04).into(mGifImageView04);
        GifImageView mGifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(Ent04ActReps.this).load(gif05).into(mGifImageView05);
        GifImageView mGifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(Ent04ActReps.this).load(gif06).into(mGifImageView06);
        GifImageView mGifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(Ent04ActReps.this).load(gif07).into(mGifImageView07);
        GifImageView mGifImageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(Ent04ActReps.this).load(gif08).into(mGifImageView08);
        GifImageView mGifImageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(Ent04ActReps.this).load(gif09).into(mGifImageView09);
        GifImageView mGifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(Ent04ActReps.this).load(gif10).into(mGifImageView10);
        GifImageView mGifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(Ent04ActReps.this).load(gif11).into(mGifImageView11);
        GifImageView mGifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(Ent04ActReps.this).load(gif12).into(mGifImageView12);
        GifImageView mGifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(Ent04ActReps.this).load(gif13).into(mGifImageView13);
        GifImageView mGifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(Ent04ActReps.this).load(gif14).into(mGifImageView14);
        GifImageView mGifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(Ent04ActReps.this).load(gif15).into(mGifImageView15);
        //////////////////////////////////////////////////////////////////////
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

/////////////////////////////////////////////////////////////////////////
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


        // Each row opens DetailActCls with four extras under the keys titulo, desc, gif and video;
        // the other fourteen listeners differ only in the slot number, so a new key has to be
        // added to all fifteen.
        layoutEjer01.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Ent04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);

                // This Activity is not finished here, so it stays below the detail screen and is
                // still there when the user comes back.
                startActivity(intent);
            }
        });


        layoutEjer02.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Ent04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);

                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Ent04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);

                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Ent04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);

                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Ent04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);

                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Ent04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);

                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Ent04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);

                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Ent04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);

                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Ent04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);

                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Ent04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);

                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Ent04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);

                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Ent04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);

                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Ent04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);

                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Ent04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);

                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Ent04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);

                startActivity(intent);
            }
        });
////////////////////////////////////////////////////////////////////////

        ImageView exit =  findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it also finishes this screen and starts
        // MainActivity.
        exit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The instance is discarded right away, so any effect has to come from the
                // DialogMenu constructor itself.
                DialogMenu dialogMenu = new DialogMenu(Ent04ActReps.this);
            }
        });

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // DialogInfo builds and shows its dialog inside its constructor, so the returned
                // object is not kept.
                DialogInfo dialogInfo = new DialogInfo(Ent04ActReps.this);
            }
        });
////////////////////////////////////////////////////////////
        Intent Activ = getIntent();
        // The launching intent is passed to onNewIntent by hand; this class does not override that
        // method, so the inherited Activity version runs.
        onNewIntent(Activ);
        //////////////////////////////////////////////////////////////////////////////
        checkBox01 = (CircleCheckBox)findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox)findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox)findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox)findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox)findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox)findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox)findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox)findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox)findViewById(R.id.circle_check_box9);
        checkBox10 = (CircleCheckBox)findViewById(R.id.circle_check_box10);
        checkBox11 = (CircleCheckBox)findViewById(R.id.circle_check_box11);
        checkBox12 = (CircleCheckBox)findViewById(R.id.circle_check_box12);
        checkBox13 = (CircleCheckBox)findViewById(R.id.circle_check_box13);
        checkBox14 = (CircleCheckBox)findViewById(R.id.circle_check_box14);
        checkBox15 = (CircleCheckBox)findViewById(R.id.circle_check_box15);
        ////////////////////////////////////////////////////////////////////////////////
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
    ///////////////////////////////////////////////////////////////////////////////
    public void validar()
    {
        // The && chain stops at the first unchecked box, so the dialog appears only while all
        // fifteen are checked. Unchecking one box after the dialog and checking it again meets the
        // condition again and builds a second DialogFinal.
        if(checkBox01.isChecked()
        && checkBox02.isChecked()
        && checkBox03.isChecked()
        && checkBox04.isChecked()
        && checkBox05.isChecked()
        && checkBox06.isChecked()
        && checkBox07.isChecked()
        && checkBox08.isChecked()
        && checkBox09.isChecked()
        && checkBox10.isChecked()
        && checkBox11.isChecked()
        && checkBox12.isChecked()
        && checkBox13.isChecked()
        && checkBox14.isChecked()
        && checkBox15.isChecked())
        {
            // Constructing DialogFinal is what shows it; the reference is not used afterwards.
            DialogFinal dialogFinal = new DialogFinal(Ent04ActReps.this);
        }
    }

    /**
     * Clears all fifteen boxes starting with checkBox01; if setChecked notifies the listener, each
     * resulting validar call already fails at checkBox01 and shows nothing.
     */
    public void doItAgain()
    {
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

    @Override
    public void onBackPressed() {
        // finish removes this screen and a new MainActivity is started, so back never returns to
        // whatever was below this Activity.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Confetti burst across the top edge of the dialog's konfettiView, 100 particles per second
     * for 5 seconds (up to 500 in all), aimed downward at speeds from 0 to 15 and drawn as
     * squares, circles and the logo shape. DialogFinal calls it only after setting konfettiView
     * and drawableShape.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Spread.ROUND widens the emission to a full circle around the base angle, and the
        // position runs from the top-left corner to the top-right one.
        Party party = new PartyFactory(emitterConfig)
                .angle(Angle.BOTTOM)
                .spread(Spread.ROUND)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE,drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        // Uses whichever konfettiView the latest DialogFinal assigned.
        konfettiView.start(party);
    }

    /**
     * Completion dialog; it is an inner class so its buttons can call doItAgain and its setup can
     * fill the outer konfettiView and drawableShape fields. All of its work, including showing it,
     * happens in the constructor.
     */
    public class DialogFinal
    {
         DialogFinal(Context context)
        {
            // A titleless, cancelable dialog with a transparent window, stretched to full width,
            // pinned to the bottom and animated with the DialogAnimation style; DialogInfo repeats
            // the same setup.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.tTittle)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.tDesc)).setText(textDesc);

            // The trophy image runs the breath animation loaded from resources.
            ImageView mImageView = dialog.findViewById(R.id.trofeo);
            Animation myAnimation = AnimationUtils.loadAnimation(context, R.anim.breath);
            mImageView.startAnimation(myAnimation);
            ///////////////Boton para primera opcion////////////////////////////
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            // Exit only dismisses the dialog; the checklist stays fully checked.
            buttonSalir.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            /////////////Segundo Boton//////////////////////////////////////////
            Button buttonStretching = dialog.findViewById(R.id.buttonStretching);
            // Opens CoolDownAct from the dialog's context while leaving the dialog and this screen
            // in place.
            buttonStretching.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(context, CoolDownAct.class);
                    context.startActivity(intent);
                }
            });
            //////////Tercer Boton para reiniciar el dialog///////////////////////////
            Button doItAgain = dialog.findViewById(R.id.DoItAgain);
            // Resets the boxes before dismissing, so the list is empty once the dialog is gone and
            // the next full set of checks builds a fresh dialog.
            doItAgain.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    doItAgain();
                    dialog.dismiss();
                }
            });
            ////////////////Intent///////////////////////////
            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            // Shares plain text through the system chooser titled "Share with".
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // The body is only the url_App string resource; no workout data is included.
                    String Body=context.getResources().getString(R.string.url_App);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, Body);
                    context.startActivity(Intent.createChooser(sendIntent,"Share with"));

                }
            });
            ///////para mostrar confeti///////////////////////////////////////////
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // The logo shape has to be set here, before rain runs at the end of the constructor,
            // because rain puts it in its shape list.
            drawableShape = new Shape.DrawableShape(drawable, true);
            // konfettiView must be assigned before rain is called below; each new DialogFinal
            // replaces the previous view in this field.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // A second, smaller burst kept for taps: 50 particles per second for 5 seconds (up to
            // 250), at angle 270 with a 90-degree spread, speed 1 to 5, each particle living 2000
            // ms, spanning the top edge from x 0.0 to 1.0.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // The listener reads the outer konfettiView field when tapped, so each tap starts this
            // party on whichever view the most recent DialogFinal assigned.
            konfettiView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    konfettiView.start(party);
                }
            });

            // rain is called before show, once both confetti fields have been set above.
            rain();
            dialog.show();
        }
    }

    /**
     * Information dialog for the routine, built and shown entirely in its constructor from the
     * outer static fields, including the level-dependent repetition and rest values.
     */
    public class DialogInfo
    {
         DialogInfo(Context context)
        {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            /////content//////////////////////////////////
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(R.string.espacio);
            ((TextView) dialog.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);
            ////////////////////////////////////////
            ImageView imageCoach =  dialog.findViewById(R.id.ImgCoach);
            // The coach area gets the repetition icon, matching the R.string.espacio text and
            // R.string.hint_reps heading set just above.
            imageCoach.setImageResource(R.drawable.ic_coach_reps);
            ////////////////////////////////////////
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses; nothing on the screen changes.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Nothing is shown until this call, after all views are filled.
            dialog.show();
        }
    }
}
