/*
 * Shows the first Tabata routine as a checklist of eight exercise rows, each with a name, an
 * animated image and the series time, and lets the user tick each row off as done. onCreate puts
 * the routine's title, description, coach text, times and per-row exercise data into static
 * fields. It then binds those fields to the layout and makes each row open a detail screen when
 * tapped. Every checkbox change calls validar, which opens the completion dialog once all eight
 * boxes are ticked, and that dialog's restart button calls doItAgain to clear them. DialogInfo and
 * DialogFinal read the static fields set in onCreate, and DialogFinal stores its confetti view and
 * logo shape in instance fields that rain then uses, so rain depends on DialogFinal having set
 * them first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01;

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

public class Tabata01ActReps extends AppCompatActivity {

    /**
     * Confetti view inside the current completion dialog; null until DialogFinal runs, and
     * replaced each time a new completion dialog is built, so rain always targets the latest one.
     */
    KonfettiView konfettiView = null;
    /**
     * Confetti shape made from the app logo drawable, set by DialogFinal and used in both the tap
     * burst and the rain burst.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * These hold resource ids rather than text; setText and setImageResource resolve them, and the
     * inner dialogs reuse them without reading resources again.
     */
    public static int textTitulo, textDesc, textCoach, imagenFondo;
    /**
     * Times are kept as strings because they go straight into TextViews; timeSerie fills every
     * row's count field and the info dialog's exercise time, while timePause appears only in the
     * info dialog's rest field.
     */
    public static String timeSerie, timePause;
    /**
     * Slot NN of ejercicio, desc, gif and video together describe one exercise row; the rows wired
     * below use slots 01 to 07 and 15.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * One box per wired row; validar needs all eight checked before it opens the completion
     * dialog.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps_tabata);

        // Stored in statics because DialogInfo and DialogFinal read these ids later, after
        // onCreate has returned.
        imagenFondo = R.drawable.tabata_01;
        textTitulo = R.string.tabata_01;
        textDesc = R.string.Desc_tabata;
        textCoach = R.string.coach_tabata;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        // Shown as-is in every row's count field, so changing timeSerie changes both the rows and
        // the info dialog at once.
        timeSerie = "20";
        timePause = "10";

        // Every wired slot is filled from the same name, description, gif and video entries, so
        // all eight rows show the same exercise; to change a row, change its four lines together
        // so the row and its detail screen stay in step.
        ejercicio01 = getResources().getString(R.string.z78);
        desc01 = getResources().getString(R.string.Desc_z78);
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

        // Slot 15 comes right after slot 07 here; its text, gif, count, row layout and checkbox
        // ids all use 15.
        ejercicio15 = getResources().getString(R.string.z78);
        desc15 = getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 = Videos.z78;

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        GifImageView gif1 = findViewById(R.id.gif01);
        // Glide ties the load to this activity's lifecycle and fills the view asynchronously from
        // the gif string.
        Glide.with(this).load(gif01).into(gif1);
        GifImageView gif2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif2);
        GifImageView gif3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif3);
        GifImageView gif4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif4);
        GifImageView gif5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif5);
        GifImageView gif6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif6);
        GifImageView gif7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif7);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        ((TextView) findViewById(R.id.reps01)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps02)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps03)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps04)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps05)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps06)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps07)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps15)).setText(timeSerie);

        // The whole row layout is the tap target, not just the title text.
        LinearLayout clickEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout clickEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout clickEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout clickEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout clickEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout clickEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout clickEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout clickEjer15 = findViewById(R.id.layoutEjer15);

        clickEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes slot 01's name, description, gif and video under the keys titulo, desc,
                // gif and video; extras are looked up by these exact strings, so renaming a key
                // here breaks any lookup that uses the old name.
                Intent intent = new Intent(Tabata01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        clickEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as slot 01, but with slot 02's four values.
                Intent intent = new Intent(Tabata01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        clickEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Tabata01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        clickEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Tabata01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        clickEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Tabata01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        clickEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Tabata01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        clickEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Tabata01ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        clickEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Tabata01ActReps.this, DetailActCls.class);
                // Same as the other rows, with slot 15's values.
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The close button goes through onBackPressed, so it replaces this screen with
        // TabataActivity rather than only finishing it.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this activity as the context for the menu; the new object is not kept.
                new DialogMenu(Tabata01ActReps.this);
            }
        });

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogInfo builds and shows itself in its constructor, so nothing needs to hold
                // a reference to it.
                new DialogInfo(Tabata01ActReps.this);
            }
        });

        onNewIntent(getIntent());

        // validar dereferences all eight boxes, so every one must be looked up here before any
        // listener can fire.
        checkBox01 = findViewById(R.id.circle_check_box1);
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox15 = findViewById(R.id.circle_check_box15);

        // Each box calls validar on any change, whether it was checked or unchecked; validar alone
        // decides whether the routine is done.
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

    /**
     * Opens a fresh completion dialog whenever a change leaves all eight boxes checked. Example:
     * with seven boxes ticked, ticking the eighth opens it, and unticking any box opens nothing.
     * Because it runs on every change, a new dialog appears each time the boxes come back to
     * all-checked.
     */
    public void validar() {
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked()
                && checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked()
                && checkBox07.isChecked() && checkBox15.isChecked()) {
            new DialogFinal(Tabata01ActReps.this);
        }
    }

    /**
     * Unchecks every box so the routine can be repeated; any validar call this causes finds an
     * unchecked box and opens no dialog.
     */
    public void doItAgain() {
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox15.setChecked(false);
    }


    /**
     * Finishes this activity and starts TabataActivity, instead of going back to whatever started
     * this one.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, TabataActivity.class));
    }

    /**
     * Inner, non-static class, so it can only be created with this activity instance around it.
     * Its constructor builds, fills and shows the info bottom sheet, and the object itself holds
     * no state.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a tap outside dismisses the sheet, as well as the OK button.
            dialog.setCancelable(true);

            // A transparent window background lets the layout's own background show without the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Set after setContentView so the sheet spans the full width and takes its height from
            // its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Set the show animation.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with the animation style, this anchors the sheet to the bottom edge of the
            // screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);

            ((TextView) dialog.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);
            ((ImageView) dialog.findViewById(R.id.ImgCoach)).setImageResource(R.drawable.ic_coach_reps);

            // OK only dismisses the sheet; nothing else changes.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Shown last, after all views and window settings are in place.
            dialog.show();
        }
    }

    /**
     * Completion sheet with the routine title and description, an animated trophy, exit,
     * stretching, restart and share buttons, and two confetti effects.
     */
    public class DialogFinal {
        DialogFinal(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Set the show animation.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.tTittle)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.tDesc)).setText(textDesc);

            // The breath animation starts on the trophy while the sheet is being built, before it
            // is shown.
            ImageView imageTrofeo = dialog.findViewById(R.id.trofeo);
            imageTrofeo.startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));

            // Exit only dismisses the sheet and leaves the boxes checked, so the next change that
            // brings them back to all-checked opens a new sheet.
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Starts CoolDownAct from the dialog's context; the sheet is not dismissed here.
            Button buttonStretching = dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });


            // Restart clears every box through the outer doItAgain, then closes the sheet.
            Button DoItAgain = dialog.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doItAgain();
                    dialog.dismiss();
                }
            });


            // Shares the app link string as plain text through the system chooser, with the title
            // Share with.
            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    sendIntent.setType("text/plain");
                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });

            // The logo drawable becomes a confetti shape; it is stored in the outer field so that
            // rain can also use it.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);
            // The outer field is overwritten with this sheet's view; rain below reads it, so this
            // assignment must come first.
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);
            // Emits for 5 seconds at 50 pieces per second, about 250 pieces per tap burst.
            EmitterConfig party = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // Burst with angle 270, spread 90, speeds from 1 to 5 and a 2000 ms lifetime. It mixes
            // thin rectangles with the logo shape and emits along the top edge, from relative x
            // 0.0 to 1.0 at y 0.0.
            final Party festive = new PartyFactory(party)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();


            // Each tap on the confetti view starts the tap burst again.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    konfettiView.start(festive);
                }
            });


            // Must run after konfettiView and drawableShape are assigned above, because rain reads
            // both fields.
            rain();

            dialog.show();
        }
    }
    /**
     * Starts a 5-second burst at 100 pieces per second, about 500 pieces, on whatever konfettiView
     * currently holds. Angle 90 with a 360 spread sends pieces in every direction, from points
     * between the top-left and top-right relative corners. It uses squares, circles and the logo
     * shape, in four fixed colours, at speeds from 0 to 15.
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
}
