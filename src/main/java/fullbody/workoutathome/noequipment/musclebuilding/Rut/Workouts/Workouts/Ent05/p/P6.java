/*
 * Runs the rest countdown before the exercise whose data Ent05Activity keeps in ejercicio06,
 * desc06, gif06 and video06, showing its title and GIF while Ent05Activity.timePause seconds count
 * down. A timer created in onCreateView updates the number and the progress bar every 100 ms while
 * isPaused and isCanceled are both false, saving the remaining time in timeRemaining. Once either
 * flag is set, the timer cancels itself on its next tick. Continue clears the flags and starts a
 * new timer from the saved time. The left arrow goes to M5, while the right arrow and the end of
 * either timer go to M6, all through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.Ent05Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w.M6;

public class P6 extends Fragment {

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Seconds of rest from timePause; used both to build the starting milliseconds and to scale
     * the progress value.
     */
    private int duration;
    /**
     * These flags are how every control stops the countdown: the running timer reads them each
     * tick and cancels itself if either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by an active tick; 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    /**
     * Holds ejercicio05, the exercise before this rest, and is spoken only on the way back to M5.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All values come from Ent05Activity static fields, which must already be set when this
        // view is created.
        ejercicio0Name = Ent05Activity.ejercicio05;
        ejercicioName = Ent05Activity.ejercicio06;
        ejercicioDesc = Ent05Activity.desc06;
        ejercicioGif = Ent05Activity.gif06;
        ejercicioVideo = Ent05Activity.video06;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        ImageView ejer = (ImageView) view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);

        // Marks step ejer6 with the dark red tint and a fixed height of 100 pixels.
        int colorId = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer.setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        //Informacion
        final String titulo2 = ejercicioName;
        // Final locals captured by the info listener and sent as Intent extras to DetailActCls.
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Viewing the details pauses both the GIF and the countdown; the countdown does
                // not resume by itself on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intentDetail = new Intent(getContext(), DetailActCls.class);
                intentDetail.putExtra("titulo", titulo2);
                intentDetail.putExtra("desc", desc);
                intentDetail.putExtra("gif", gif);
                intentDetail.putExtra("video", video);

                startActivity(intentDetail);
            }
        });

        TextView prepare = (TextView) view.findViewById(R.id.textPausa);
        prepare.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw here, before the view is returned.
        duration = Integer.parseInt(Ent05Activity.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar so it drains from the other side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long timeInMillis = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag, so the timer keeps timeRemaining from its last tick and
                // cancels on the next one.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags stop the countdown so it cannot load M6 after the switch back to M5.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancels the countdown and jumps to M6 early, speaking the upcoming exercise's
                // name if "voz" is on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Flags are reset before the new timer is created, since a set flag would make it
                // cancel on its first tick.
                isPaused = false;
                isCanceled = false;

                long timeInMillis = timeRemaining;

                new CountDownTimer(timeInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The value runs 0–100: for duration 20 the divisor is 200, so 20000
                            // ms gives 100 and 5000 ms gives 25.
                            int percent = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percent);

                            //Guardar cuanto tiempo le queda al timer
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Ends this timer; any later resume builds a new one from
                            // timeRemaining.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed countdown goes to M6 without the whistle, the spoken name or
                        // the bar reset done by the first timer.
                        loadFragment(new M6());
                    }
                }.start();

            }
        });

        // Starts at once; the seconds shown are truncated, so 9999 ms remaining shows 9.
        new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percent = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percent);

                    //Guardar cuanto tiempo le queda al timer
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice both depend on preferences that default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause needs continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Setting isPaused makes the timer cancel on its next tick, so time spent away from the
        // screen is not counted.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in R.id.content_main; getActivity() must still return the host
        // activity when this runs.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
