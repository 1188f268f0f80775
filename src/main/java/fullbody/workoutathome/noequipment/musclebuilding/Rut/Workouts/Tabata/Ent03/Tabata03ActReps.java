/*
 * Shows a Tabata routine as a checklist of exercise rows, each with a name, an animated gif, a
 * time value and a circular check box, and celebrates when every box is ticked. onCreate stores
 * text, gif and video references in static fields and binds them to the layout; tapping a row
 * sends that row's values to DetailActCls as intent extras. Every check box change calls validar,
 * which opens the DialogFinal sheet only once all eight boxes are checked, and that sheet's repeat
 * button calls doItAgain to clear them. The static title, description and timing fields are read
 * by the DialogFinal and DialogInfo inner classes, so onCreate must have run before either dialog
 * is built.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.TabataActivity;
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
 * The activity keeps its routine data in static fields, so the values last written by onCreate are
 * what the row handlers and inner dialogs read.
 */
public class Tabata03ActReps extends AppCompatActivity {

    /**
     * Work and rest intervals are held as text because they go straight into TextViews; onCreate
     * sets them to "20" and "10", and DialogInfo shows both.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * These hold resource ids, not text, so later setText and setImageResource calls resolve them
     * against the current resources.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    //////Ejercicios

    public static String ejercicio01;
    /**
     * Each exercise slot is spread across four field groups (name, description, gif, video) that
     * share a two-digit suffix, and a row's click handler sends the four values with the same
     * suffix together.
     */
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
     * Video references are sent to DetailActCls under the "video" extra, and each one is taken
     * from a Videos field.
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
     * These are fields rather than locals because DialogFinal assigns them and rain() reads them
     * afterwards, so konfettiView stays null until the first DialogFinal is built.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    /**
     * There is one box per bound row, with the same suffixes as the rows (01 to 07 and 15), and
     * both validar and doItAgain go through all eight.
     */
    CircleCheckBox checkBox01;
    CircleCheckBox checkBox02;
    CircleCheckBox checkBox03;
    CircleCheckBox checkBox04;
    CircleCheckBox checkBox05;
    CircleCheckBox checkBox06;
    CircleCheckBox checkBox07;
    CircleCheckBox checkBox15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is inflated, so the screen stays in portrait
        // whatever way the device is turned.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps_tabata);
        // These statics are written before any view or dialog reads them, and DialogFinal and
        // DialogInfo later pass textTitulo and textDesc to setText as resource ids.
        imagenFondo = R.drawable.tabata_03;
        textTitulo = R.string.tabata_03;
        textDesc = R.string.Desc_tabata;
        textCoach = R.string.coach_tabata;

        ImageView fondo = (ImageView) findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);

        TextView mTextTitle1 = (TextView) findViewById(R.id.titulo);
        mTextTitle1.setText(textTitulo);

        TextView mTextdesc = (TextView) findViewById(R.id.desc);
        mTextdesc.setText(textDesc);

        // The same timeSerie string fills every row's counter below and DialogInfo's work-time
        // field, so changing it here changes all of them.
        timeSerie = "20";
        timePause = "10";

        // Each slot takes its name and description from string resources and its gif and video
        // from the Gifs and Videos holders; only slots 01 to 07 and 15 are filled here, matching
        // the rows the layout binds.
        ejercicio01 = getResources().getString(R.string.z38);   /// ejercicio 01
        desc01 = getResources().getString(R.string.Desc_z38);   ///desc 01
        gif01 = Gifs.z38; //    gif
        video01 = Videos.z38; // video

        /// ejercicio 02

        ejercicio02 = getResources().getString(R.string.z38);
        desc02 = getResources().getString(R.string.Desc_z38);
        gif02 = Gifs.z38;
        video02 = Videos.z38;

        /// ejercicio 03

        ejercicio03 = getResources().getString(R.string.z38);
        desc03 = getResources().getString(R.string.Desc_z38);
        gif03 = Gifs.z38;
        video03 = Videos.z38;

        /// ejercicio 04

        ejercicio04 = getResources().getString(R.string.z38);
        desc04 = getResources().getString(R.string.Desc_z38);
        gif04 = Gifs.z38;
        video04 = Videos.z38;

        /// ejercicio 05

        ejercicio05 = getResources().getString(R.string.z38);
        desc05 = getResources().getString(R.string.Desc_z38);
        gif05 = Gifs.z38;
        video05 = Videos.z38;

        /// ejercicio 06

        ejercicio06 = getResources().getString(R.string.z38);
        desc06 = getResources().getString(R.string.Desc_z38);
        gif06 = Gifs.z38;
        video06 = Videos.z38;

        /// ejercicio 07

        ejercicio07 = getResources().getString(R.string.z38);
        desc07 = getResources().getString(R.string.Desc_z38);
        gif07 = Gifs.z38;
        video07 = Videos.z38;

        /// ejercicio 15

        ejercicio15 = getResources().getString(R.string.z38);
        desc15 = getResources().getString(R.string.Desc_z38);
        gif15 = Gifs.z38;
        video15 = Videos.z38;

        //reconciliando texto
        TextView mTextEjer01 = (TextView) findViewById(R.id.text01);
        // Each name goes into the TextView whose id has the same suffix as its slot, text01 to
        // text07 and text15.
        mTextEjer01.setText(ejercicio01);
        TextView mTextEjer02 = (TextView) findViewById(R.id.text02);
        mTextEjer02.setText(ejercicio02);
        TextView mTextEjer03 = (TextView) findViewById(R.id.text03);
        mTextEjer03.setText(ejercicio03);
        TextView mTextEjer04 = (TextView) findViewById(R.id.text04);
        mTextEjer04.setText(ejercicio04);
        TextView mTextEjer05 = (TextView) findViewById(R.id.text05);
        mTextEjer05.setText(ejercicio05);
        TextView mTextEjer06 = (TextView) findViewById(R.id.text06);
        mTextEjer06.setText(ejercicio06);
        TextView mTextEjer07 = (TextView) findViewById(R.id.text07);
        mTextEjer07.setText(ejercicio07);
        TextView mTextEjer15 = (TextView) findViewById(R.id.text15);
        mTextEjer15.setText(ejercicio15);

        //reconciliando gif
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        // Glide loads each gif reference in the background into its GifImageView, and the load is
        // tied to this activity's lifecycle through with(this).
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        //tiempo
        TextView mTextSerie01 = (TextView) findViewById(R.id.reps01);
        // Every row's counter shows the same timeSerie text, so all eight rows read "20".
        mTextSerie01.setText(timeSerie);
        TextView mTextSerie02 = (TextView) findViewById(R.id.reps02);
        mTextSerie02.setText(timeSerie);
        TextView mTextSerie03 = (TextView) findViewById(R.id.reps03);
        mTextSerie03.setText(timeSerie);
        TextView mTextSerie04 = (TextView) findViewById(R.id.reps04);
        mTextSerie04.setText(timeSerie);
        TextView mTextSerie05 = (TextView) findViewById(R.id.reps05);
        mTextSerie05.setText(timeSerie);
        TextView mTextSerie06 = (TextView) findViewById(R.id.reps06);
        mTextSerie06.setText(timeSerie);
        TextView mTextSerie07 = (TextView) findViewById(R.id.reps07);
        mTextSerie07.setText(timeSerie);
        TextView mTextSerie15 = (TextView) findViewById(R.id.reps15);
        mTextSerie15.setText(timeSerie);

        // The whole row container is the tap target, so a tap anywhere on the row opens its detail
        // screen.
        LinearLayout layoutEjercicio01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjercicio02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjercicio03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjercicio04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjercicio05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjercicio06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjercicio07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjercicio15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        layoutEjercicio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This sends slot 01's data under the keys titulo, desc, gif and video, and the
                // other row handlers use the same four keys with only the slot suffix changed. The
                // statics are read at click time, not when the listener is set.
                Intent intent = new Intent(Tabata03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata03ActReps.this, DetailActCls.class);
                // Slot 15 follows the same pattern as slots 01 to 07, using its own four fields.
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon goes through onBackPressed, so it takes the same path as the
                // system back key: it finishes this screen and starts TabataActivity.
                onBackPressed();
            }
        });

        ImageView buttonConfig = (ImageView) findViewById(R.id.buttonMenu);
        buttonConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creating a DialogMenu with this activity as its context is the whole action of
                // this handler.
                DialogMenu dialogMenu = new DialogMenu(Tabata03ActReps.this);
            }
        });

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tabata03ActReps dialogFinal = Tabata03ActReps.this;
                // The DialogInfo constructor builds and shows the info sheet itself, so creating
                // the object is enough.
                DialogInfo dialogInfo = new DialogInfo(Tabata03ActReps.this);
            }
        });

        /*******************************Check Box********************************/

        onNewIntent(getIntent());

        // The boxes are kept in fields because validar and doItAgain reach them outside onCreate.
        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox) findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox) findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox) findViewById(R.id.circle_check_box7);
        checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);

        // Any change, on or off, reruns validar; the isChecked value is not used because validar
        // reads all eight boxes itself.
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
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

    }

    /****Final*/
    public void validar() {
        // The sheet opens only when all eight boxes are checked, so one unchecked box leaves the
        // screen as it is. For example, after boxes 01 to 07 are ticked, ticking box 15 makes the
        // condition true and opens the sheet; unticking and reticking any box later opens another
        // one.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() &&
                checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked()
                && checkBox07.isChecked() && checkBox15.isChecked()) {
            // The DialogFinal constructor builds and shows the sheet, so no reference is kept.
            new DialogFinal(this);
        }
    }

    /*Do it again*/

    public void doItAgain() {
        // This clears every box for a repeat round. Even if clearing a box calls its listener,
        // validar cannot open the sheet again, because from the first call on at least one box is
        // unchecked.
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox15.setChecked(false);
    }

    @Override
    public void onBackPressed() {
        // The screen finishes and starts TabataActivity directly, rather than returning to
        // whatever is below it on the back stack.
        finish();
        startActivity(new Intent(this, TabataActivity.class));
    }

    ///// dialogFinal
    public class DialogFinal {
        /**
         * The constructor builds the completion sheet: a cancelable dialog with no title and a
         * transparent window, full width, pinned to the bottom edge. It shows the routine title
         * and description, an animated trophy, four action buttons and confetti.
         */
        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // With a transparent window background, the layout's own background shows instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show(), so it applies
            // when the sheet appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView mTextTitulo = (TextView) dialog.findViewById(R.id.tTittle);
            mTextTitulo.setText(textTitulo);
            TextView mTextDesc = (TextView) dialog.findViewById(R.id.tDesc);
            mTextDesc.setText(textDesc);
            ImageView imageTrofeo = (ImageView) dialog.findViewById(R.id.trofeo);
            // The breath animation on the trophy starts before the dialog is shown, so it is
            // already running when the sheet appears.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            imageTrofeo.startAnimation(animation);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ImageButton buttonShare = (ImageButton) dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentShare = new Intent(Intent.ACTION_SEND);
                    intentShare.setType("text/plain");
                    // The share action sends the url_App string as plain text through the system
                    // chooser.
                    String Sharelink = context.getResources().getString(R.string.url_App);
                    intentShare.putExtra(Intent.EXTRA_TEXT, Sharelink);
                    context.startActivity(Intent.createChooser(intentShare, "Share with"));
                }
            });

            Button buttonStretching = (Button) dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cool-down screen opens on top, and neither this dialog nor the activity
                    // is closed first.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button DoItAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checks are cleared before the sheet closes, so the list is already reset
                    // when it comes back into view.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // The logo becomes a confetti shape and is stored in the field, so rain() can mix it
            // into its shower as well.
            drawableShape = new Shape.DrawableShape(
                    drawable,
                    true
            );
            // konfettiView has to be assigned here, because rain() at the end of this constructor
            // reads the field.
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);
            // This sets up the tap burst: 50 pieces per second for 5 seconds at angle 270 with a
            // 90-degree spread, speeds between 1 and 5, each piece living 2000 ms. Pieces start
            // along the top edge, at relative positions from (0.0, 0.0) to (1.0, 0.0), and are
            // either thin rectangles or the logo.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti view starts another copy of the same burst, and bursts can
            // overlap.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // rain() runs before show(), so the first shower starts as the sheet opens.
            rain();
            dialog.show();
        }
    }

    /**
     * Starts a 5-second shower of 100 pieces per second from across the top edge, at angle 90 with
     * a full 360-degree spread and speeds from 0 to 15. It mixes squares, circles and the logo
     * shape in four colours. It reads konfettiView and drawableShape, which only DialogFinal
     * assigns, so it must be called after DialogFinal has set them.
     */
    public void rain() {
        EmitterConfig emitterConfig2 = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig2)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }


    /*****************Dialog Info*********************/

    public class DialogInfo {

        /**
         * Builds and shows an info sheet in the same bottom-sheet style as DialogFinal, filled
         * with the routine title and description, the work and rest times, the reps hint text and
         * the reps coach icon.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView mTextTitle = (TextView) dialog.findViewById(R.id.textRutina);
            mTextTitle.setText(textTitulo);
            TextView mTextDesc = (TextView) dialog.findViewById(R.id.textDesc);
            mTextDesc.setText(textDesc);
            TextView mTextTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // The sheet shows the static timeSerie and timePause, so it reflects the values
            // onCreate stored: "20" for work and "10" for rest.
            mTextTimeEx.setText(timeSerie);
            TextView mTextTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            mTextTimeRest.setText(timePause);
            TextView mTextTittleTimeReps = (TextView) dialog.findViewById(R.id.tittle_time_reps);
            mTextTittleTimeReps.setText(R.string.hint_reps);
            ImageView mImgCoach = (ImageView) dialog.findViewById(R.id.ImgCoach);
            mImgCoach.setImageResource(R.drawable.ic_coach_reps);
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the sheet; because it is cancelable, the back key closes
                    // it too.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
