/*
 * Runs a timed rest screen for the exercise it reads from Hiit01Act's static fields ending in 03.
 * It shows that exercise's name and GIF, counts down Hiit01Act.timePause seconds on a text view
 * and a progress bar, then whistles, speaks the name and replaces itself with M3. The timer
 * started in onCreateView and any timer started by the continue button share isPaused, isCanceled
 * and timeRemaining. The buttons and onPause set the flags, a running timer cancels itself on its
 * next tick when either flag is set, and continuing restarts from the last recorded timeRemaining.
 * Left and right stop the countdown and swap in M2 or M3 through loadFragment, and every spoken
 * cue depends on the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.Hiit01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.w.M3;

public class P3 extends Fragment {

    /**
     * Only the left button speaks this name (Hiit01Act.ejercicio02); ejercicioName titles the
     * screen and is spoken on right or when the first timer ends.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Pause, info, left, right and onPause set these flags. Each timer checks them on every 100 ms
     * tick and cancels itself, so a stop takes effect within one tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran. Continuar starts its new timer from this value,
     * so it is still 0 until some timer has ticked once.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // These static fields are read once, when the view is created, so later changes on
        // Hiit01Act do not reach this screen.
        ejercicio0Name = Hiit01Act.ejercicio02;
        ejercicioName = Hiit01Act.ejercicio03;
        ejercicioDesc = Hiit01Act.desc03;
        ejercicioGif = Hiit01Act.gif03;
        ejercicioVideo = Hiit01Act.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImageView = view.findViewById(R.id.ejer3);
        // Cargar el icono en el ImageView
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints it entirely in the dark red color.
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejerImageView.getLayoutParams();
        // Sets the height in pixels on the view's existing LayoutParams object.
        params.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            // Opening the detail screen also halts the countdown. On return, onStart restarts only
            // the GIF, and the count resumes only through continuar.
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // textView points at textPausa here only to set the "preparate" label. It is reassigned
        // below, so all countdown text goes to the timer view.
        textView = view.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest. parseInt throws NumberFormatException if timePause is not a decimal
        // integer. For example, "20" gives 20000 ms below.
        duration = Integer.parseInt(Hiit01Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn flips the bar, so it drains from the other side as progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long durationInMillis = duration * 1000;






        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The timer cancels itself on its next tick, leaving timeRemaining at the last
                // value it recorded for continuar to resume from.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set before the replacement, so no timer keeps ticking or finishes
                // into a second fragment swap.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clears the flags and starts a fresh timer of timeRemaining ms. For example,
                // pausing at 12400 ms restarts at 12400 ms and shows 12.
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long newDurationInMillis = timeRemaining;
                CountDownTimer timer = new CountDownTimer(newDurationInMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the time left into percent of the full pause. With duration
                            // 20: 20000/200 = 100 at start and 10000/200 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        // Unlike the first timer, this one swaps to M3 with no whistle, no speech
                        // and no reset of the bar.
                        loadFragment(new M3());
                    }
                };
                timer.start();
            }
        });

        CountDownTimer  timerRojo = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // The whistle plays only if "pito" is on and the name is spoken only if "voz" is on,
            // both defaulting to true. The bar is emptied before the swap.
            public void onFinish() {
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);

                loadFragment(new M3());

            }
        };


        timerRojo.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, including the return from DetailActCls, and
        // restarts the GIF but not the countdown.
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
        // Leaving the screen stops the countdown, which stays stopped until continuar is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main with the given fragment. This needs the fragment to
        // be attached, since getActivity() returns null otherwise.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
