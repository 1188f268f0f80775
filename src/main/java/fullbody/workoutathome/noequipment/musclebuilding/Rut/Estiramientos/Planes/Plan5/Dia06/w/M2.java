/*
 * Runs one timed exercise of the Dia06 day as a fragment. onCreateView reads the exercise's name,
 * description, GIF and video from static Dia06 fields, shows them, and starts a countdown whose
 * length in seconds comes from Dia06.timeSerie. The timer ticks, the buttons and the lifecycle
 * callbacks share state only through the isPaused, isCanceled and timeRemaining fields. A tick
 * that sees either flag set cancels its own timer, and play starts a fresh timer from the
 * remembered remaining time. When a timer ends, onCountdownFinish may whistle and speak, then
 * swaps in P3; left swaps in P2 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.p.P3;

public class M2 extends Fragment {


    /**
     * Each unpaused tick sets this bar to the remaining share of the full duration, from about 100
     * at the start down to 0 at the end.
     */
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Default shared preferences. "voz" and "pito" are always read with default true, so missing
     * keys leave voice and whistle on.
     */
    private SharedPreferences sharedPref;

    /**
     * Filled from Dia06 in onCreateView. ejercicioNext is the name spoken when moving forward by
     * right or by timeout.
     */
    String ejercicio, ejercicioNext, video, desc, gif;

    /**
     * Full exercise length in seconds. It also scales the progress divisor, so it must be
     * non-zero.
     */
    private int duration;

    /**
     * Created near the end of onCreateView. The handlers read the field only when they run, which
     * is after that assignment.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Set by pause, info, left, right and onPause. The next tick of a running timer sees it and
     * cancels that timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right before navigating away, and cleared by play. Like isPaused, it
     * makes the next tick cancel the timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, used by play to resume. It stays 0 until a
     * tick has run, so play before then starts a 0 ms timer.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // This screen shows slot 02 of Dia06. The next name comes from slot 03.
        ejercicio = Dia06.ejercicio02;
        desc = Dia06.desc02;
        gif = Dia06.gif02;
        video = Dia06.video02;
        ejercicioNext = Dia06.ejercicio03;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source string into the view asynchronously. Animation is then
        // started and stopped through GifImageView by the buttons and lifecycle callbacks.
        Glide.with(this).load(gif).into(gifImageView);

        //_____________________________________TITULO________________________________________________

        final String titu = ejercicio;
        // Final copies let the anonymous info listener capture the values as they are now.
        final String des  = desc;
        final String g    = gif;
        final String v    = video;

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so this is 100 px at any screen density.
        ejer2.getLayoutParams().height = 100;

        //_____________________________________INTENT________________________________________________

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Info pauses both the GIF and the countdown before opening DetailActCls. On
                // return only the GIF restarts (onStart), and the countdown waits for play.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

//        _________________________________________________TIME DURACION_________________________________________________

        String timeS = Dia06.timeSerie;
        // Throws NumberFormatException if timeSerie is null or not a plain integer. With "30",
        // duration becomes 30 seconds.
        this.duration = Integer.parseInt(timeS);

        //_____________________________________CONTINUAR------------------


        ImageView play = view.findViewById(R.id.continuar);
        // Play clears both flags and starts a new timer from timeRemaining, because a timer
        // cancelled by a tick is not restarted.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This local shadows the duration field, so the tick below reaches the field
                // through M2.this.duration.
                long duration = timeRemaining;
                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {


                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Example with duration 30: at 15000 ms left the divisor is 300,
                            // giving 50; at 30000 ms it gives 100.
                            int progress = (int) (millisUntilFinished / (10 * M2.this.duration));

                            progressBar.setProgress(progress);

                            // Saved only on unpaused ticks, so after a pause it holds the last
                            // value shown.
                            timeRemaining = millisUntilFinished;

                        } else {

                            // Pause, info, left, right and onPause only set flags. The timer stops
                            // here on its next tick.
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Announced after the new timer has been started.
                boolean voz2 = sharedPref.getBoolean("voz", true);
                if (voz2) {
                    String mensaje = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(mensaje);
                }
            }
        });
//_____________________________________PAUSA------------------
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the animation. The timer keeps running until its next tick reads isPaused,
                // set below.
                gifImageView.stopAnimation();

                boolean voz2 = sharedPref.getBoolean("voz", true);
                if (voz2) {
                    String mensaje = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(mensaje);

                }
                isPaused = true;

            }
        });

        //_____________________________________LEFT------------------
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before loadFragment, so the running timer cancels itself
                // instead of finishing and loading P3 as well.
                isPaused = true;
                isCanceled = true;

                boolean voz2 = sharedPref.getBoolean("voz", true);
                if (voz2) {
                    String leftEjercicio = getResources().getString(R.string.pausa) ;

                    // Left speaks this exercise's own name, not ejercicioNext.
                    String next = ejercicio;
                    ttsManager.initQueue(leftEjercicio + next);

                }

                // Returns to the screen before this one.
                loadFragment(new P2());

            }
        });

        //_____________________________________RIGHT------------------
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Same flag handling as left, for the same reason.
                isCanceled = true;
                boolean voz2 = sharedPref.getBoolean("voz", true);
                if (voz2) {
                    String leftEjercicio = getResources().getString(R.string.pausa);

                    String next = ejercicioNext;
                    ttsManager.initQueue(leftEjercicio + next);
                }

                // Skips ahead to P3, the same destination a finished countdown loads.
                loadFragment(new P3());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees draws the bar reversed, so it empties from the opposite side.
        progressBar.setRotation(180);
        // Both progressBar and textView must be assigned before cTimer starts, because its ticks
        // write to them.
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 30 becomes 30000. The product is computed in int before
        // widening to long.
        long timeInMilli = duration *1000;

        // The initial timer. Here duration is the field itself, because no local shadows it.
        CountDownTimer cTimer = new CountDownTimer(timeInMilli, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (10 * duration));

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {

                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Starts as soon as the view is built, so the countdown runs without a play press.
        cTimer.start();
        return view;
    }


    //______________________________________REPRODUCIR GIF AL INICIAR APP_____________________________________

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including return from DetailActCls. It restarts only the GIF.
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
        // Leaving the foreground pauses the countdown through the flag. The user must press play
        // to resume it.
        isPaused = true;

    }

    /**
     * Called from onFinish of whichever timer completes. It resets the bar, whistles if "pito",
     * speaks if "voz", then replaces this fragment with P3.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        boolean pito2 = sharedPref.getBoolean("pito", true);
        if (pito2) {

            SoundPool.playWhistle(getContext());
        }


        boolean voz2 = sharedPref.getBoolean("voz", true);
        if (voz2) {
            String leftEjercicio = getResources().getString(R.string.pausa) ;

            String next = ejercicioNext;
            // The spoken text is the R.string.pausa text followed directly by the next name. No
            // separator is added here.
            ttsManager.initQueue(leftEjercicio + next);

        }

        loadFragment(new P3());

    }


    /**
     * Replaces the fragment in R.id.content_main without addToBackStack, so Back does not return
     * here. It needs an attached activity, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction; it does not run it immediately.
        transaction.commit();
    }
}
