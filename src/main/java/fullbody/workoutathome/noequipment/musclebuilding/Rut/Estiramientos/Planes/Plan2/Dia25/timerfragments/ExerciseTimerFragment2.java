/*
 * Runs one timed exercise step of the day. It reads the second exercise's name, description, gif
 * and video from static fields of Dia25, shows them, and starts a countdown of Dia25.timeSerie
 * seconds as soon as the view is built. The running timer is a local object, so pause, the info
 * panel and the arrow buttons stop it only by setting isPaused or isCanceled, which each onTick
 * checks. The continue button builds a fresh timer from timeRemaining, the value saved by the last
 * tick. Spoken and whistle cues depend on the "voz" and "pito" preferences, and every exit swaps
 * the screen through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.timerfragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p.P3;

/**
 * Timer screen for the second exercise of the day. Left goes to P2, while
 * right and a finished countdown both go to P3.
 */
public class ExerciseTimerFragment2 extends Fragment {

    /**
     * Countdown length in seconds, parsed from Dia25.timeSerie. It is multiplied by 1000 for the
     * timer and by 10 for the progress divisor.
     */
    private int duration;

    private ProgressBar progressBar;

    private TextView textView;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    String ejercicio, desc, gif, video;
    /**
     * Name of the following exercise, spoken when moving forward by the right arrow or by a
     * finished countdown.
     */
    String ejercicioNext;


    private boolean isPaused = false; // flag to indicate whether the timer is paused or running
    private boolean isCanceled = false; // flag to indicate whether the timer is canceled
    private long timeRemaining = 0; // millis remaining when timer was last paused

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Takes the second exercise's data from Dia25's static fields, so the screen shows
        // whatever those hold when the view is created.
        ejercicio = Dia25.ejercicio02;
        desc = Dia25.desc02;
        gif = Dia25.gif02;
        video = Dia25.video02;

        ejercicioNext = Dia25.ejercicio03;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String fragmentTitulo = ejercicio;
        final String fragmentDesc = desc;
        final String fragmentGif = gif;
        final String fragmentVideo = video;

        // Marks this exercise's indicator in the shared layout with the ic_tool_8 icon and a
        // height of 100 pixels. Each timer fragment marks its own ejerN view.
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        params.height = 100;
        LinearLayout layoutTexto = view.findViewById(R.id.info);
        // Tapping the info area pauses the countdown and opens DetailActCls with the four values
        // under the keys "titulo", "desc", "gif" and "video". Only the continue button clears
        // isPaused, so after returning the countdown stays stopped until the user taps it.
        layoutTexto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF
                gifImageView.stopAnimation();
                isPaused = true;
                // Abrir la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", fragmentTitulo);
                intent.putExtra("desc", fragmentDesc);
                intent.putExtra("gif", fragmentGif);
                intent.putExtra("video", fragmentVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, so
        // that string must hold a whole number of seconds.
        duration = Integer.parseInt(Dia25.timeSerie);

        ImageView reinicio = view.findViewById(R.id.continuar);
        // Continue clears both flags before starting the new timer, because a flag left set would
        // make that timer cancel itself on its first tick.
        reinicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // resume the timer from where it was last paused
                long millisInFuture = timeRemaining;
                long countDownInterval = 100; // update progress bar every 100ms
                CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // stop the timer if paused or canceled
                        } else {
                            // Integer division truncates, so with 2900 ms left the label shows 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of time left, since millisUntilFinished /
                            // (duration * 10) equals millisUntilFinished * 100 / (duration *
                            // 1000). With duration 30, a tick at 15000 ms gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // save remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();

                    }
                };
                timer.start();
                // The "voz" preference defaults to true, so spoken cues play unless it was stored
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });


        // Pause only stops the gif, speaks the pause cue and sets isPaused. The timer stops on its
        // next tick, and timeRemaining keeps the value from the last tick that ran.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // set the flag to paused
                isPaused = true;
            }
        });


        ImageView izquierda = view.findViewById(R.id.left);
        // Left stops the countdown through both flags, speaks the pausa string followed directly
        // by this exercise's name, then goes back to P2.
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // detener la cuenta atrás
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicio);

                }
                loadFragment(new P2());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        // Right does the same but announces the next exercise and opens P3. This is the screen a
        // finished countdown also opens, but no whistle plays.
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // detener la cuenta atrás
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicioNext);

                }
                loadFragment(new P3());
            }
        });

        // These views and ttsManager are assigned only here, after the listeners. The handlers
        // read them at click time and the first tick comes after timer.start below, so they are
        // set before use.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar half a turn makes it shrink toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds; a duration of 30 gives 30000.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100; // update progress bar every 100ms
        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // stop the timer if paused or canceled
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // save remaining time

                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();

            }
        };
        timer.start();

        return view;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarting the gif here does not touch isPaused, so a countdown paused earlier stays
        // paused when the screen comes back.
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
        // Leaving the screen, for example for DetailActCls, sets isPaused so the countdown stops
        // on its next tick; only continue starts it again.
        isPaused = true;
    }

    /**
     * Runs when a countdown ends on its own. It empties the bar, plays the whistle if "pito" is
     * on, announces the next exercise if "voz" is on, and then opens P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text+ejercicioNext);
        }
        loadFragment(new P3());
    }


    /**
     * Puts the given fragment in place of whatever fills content_main in the host activity,
     * without adding to the back stack. getActivity() must return the attached activity, so this
     * works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
