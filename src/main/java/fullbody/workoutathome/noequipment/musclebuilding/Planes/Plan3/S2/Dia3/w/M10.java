/*
 * Runs one timed exercise screen: it reads exercise 10's name, description, gif and video, plus
 * exercise 11's name, from static fields of Dia03ActTime, shows the gif, and counts down
 * Dia03ActTime.timeSerie seconds. Every timer shares the fields isPaused, isCanceled and
 * timeRemaining. The buttons and onPause set the flags, the next tick cancels the running timer,
 * and the continue button starts a fresh timer from timeRemaining. A finished countdown or the
 * right button swaps in P11, and the left button swaps in P10. Spoken cues and the whistle depend
 * on the "voz" and "pito" preferences, which are on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause; each timer checks it on every
     * tick and cancels itself when it is true. Only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons before the fragment is replaced, and cleared again by
     * continue; it stops timers the same way isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds still left, written on each tick that passes the flag check; continue restarts
     * from this value. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Seconds per exercise, parsed from Dia03ActTime.timeSerie; it is also the base of the
     * progress divisor, so it must be above zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String gif, ejercicio, ejercicioNext, desc, video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data for this slot comes from shared static fields, plus the next slot's name
        // for the spoken announcement.
        ejercicio = Dia03ActTime.ejercicio10;
        desc = Dia03ActTime.desc10;
        gif = Dia03ActTime.gif10;
        video = Dia03ActTime.video10;
        ejercicioNext = Dia03ActTime.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the image load to this fragment's lifecycle; the lifecycle methods
        // below start and stop the animation.
        Glide.with(this)
                .load(gif)
                .into((gifImageView));

        // Local copies of the fields taken at view creation, captured by the info click handler
        // below.
        String titu =ejercicio;
        String desc_ejercicio =desc;
        String gif_ejercicio = gif;
        String video_ejercicio = video;



        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Pixels; the existing params object is changed before the freshly inflated view is first
        // laid out, so that layout uses the new height.
        params.height = 100;

        LinearLayout info_layout = view.findViewById(R.id.info);
        info_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            //Al boton se añade este metodo para ingresar al activity para mostrar los detalles
            public void onClick(View view) {
                // Opening the details screen pauses the clock: the running timer cancels on its
                // next tick, and the user resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",desc_ejercicio);
                intent.putExtra("gif",gif_ejercicio);
                intent.putExtra("video",video_ejercicio);
                startActivity(intent);
            }
        });
        // The default shared preferences hold the "voz" and "pito" switches read throughout.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not an integer string; "30", for example,
        // gives a 30 s countdown.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        ImageView continuar_btn = view.findViewById(R.id.continuar);
        continuar_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            /**
             * Al boto se añade este metodo para para resumir el tiempo se reproduce la voz
             */
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, so its first tick is not
                // cancelled.
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                // A new timer every time, starting from the saved remainder with 100 ms ticks.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are polled here instead of holding a timer reference, so a
                        // stop takes effect on the next tick, up to 100 ms later.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Integer division truncates, so 2999 ms shows "2".
                        String secondsRemaining = String.valueOf(millisUntilFinished / 1000);
                        textView.setText(secondsRemaining);
                        // Share of the full duration left, in percent: with duration 30 the
                        // divisor is 300, so 15000 ms gives 50 and 30000 ms gives 100.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Saved only after the flag check, so it holds the last value shown before
                        // a pause.
                        timeRemaining = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The "continue" cue is spoken only when "voz" is on or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });
        ImageView pausa_btn = view.findViewById(R.id.pausa);
        pausa_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            /**
             * Al boton se añade este metodo para pausar el tiempo y se reproduce la voz
             */
            public void onClick(View view) {
                // Pausing only sets isPaused; the timer stops on its next tick and timeRemaining
                // is kept for continue.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue( sn_pause);
                }
                isPaused = true;

            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            /**
             * Al boton se añade este metodo para obtener el ejercicio anterior
             */
            public void onClick(View view) {
                // Both flags are set so this screen's timer stops before the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo_ejercicio = ejercicio;
                    // Announces this screen's own exercise name after the pausa text.
                    ttsManager.initQueue(pausa + titulo_ejercicio);
                }
                // Back navigation goes to P10.
                loadFragment(new P10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            /**
             * Al boton se añade este metodo para obtener el siguiente ejercicio
             */
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo_ejercicio = ejercicioNext;
                    // Announces the name of the exercise that follows.
                    ttsManager.initQueue(pausa + titulo_ejercicio);
                }
                // Same destination as the automatic finish in onCountdownFinish.
                loadFragment(new P11());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar shrinks from the other end as the remaining percentage
        // drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are set, but clicks only arrive after onCreateView returns,
        // so the handlers see it ready.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalTime = duration * 1000; // Convert to milliseconds
        // The first countdown starts as soon as the view is built, from the full duration.
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                String secondsRemaining = String.valueOf(millisUntilFinished / 1000);
                textView.setText(secondsRemaining);
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation when the fragment is started
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation when the fragment is stopped
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground counts as a pause; only the continue button restarts the clock.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches its end without being cancelled: it empties the bar, optionally
     * whistles and speaks the next name, then moves to P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            ttsManager.initQueue(pausa + ej);
        }
        loadFragment(new P11());
    }
    /**
     * Replaces the content of content_main in the host activity and commits; the fragment must
     * still be attached, because getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
