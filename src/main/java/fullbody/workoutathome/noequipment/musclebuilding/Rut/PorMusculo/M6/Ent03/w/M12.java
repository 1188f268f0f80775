/*
 * Presents the twelfth exercise of the routine, with its name, a Glide-loaded GIF and a countdown
 * whose length comes from M6_3Activity.timeSerie. The countdown updates a seconds label and a
 * reversed progress bar on every 100 ms tick. Every handler affects the timer only by setting
 * isPaused or isCanceled, which the timer checks on each tick before it cancels. Continue resumes
 * by starting a new timer from timeRemaining. The countdown end and the forward arrow lead to P13
 * and the back arrow to P12, each after an optional whistle or a spoken announcement.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.M6_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p.P13;

public class M12 extends Fragment {

    /**
     * Its animation is started in onStart and continue, and stopped in onStop, onPause, pause and
     * info.
     */
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * The series duration in seconds. It sets the timer length and divides the remaining
     * milliseconds into a percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * A running timer stops at its next tick once either flag is true. Continue alone clears both,
     * so a stop from onPause, info or pause lasts until the user taps continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Saved by each tick and used as the resumed timer's length. It is 0 until a tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Loaded from static M6_3Activity fields each time the view is created.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entries numbered 12 describe this step, and ejercicio13 names the one that follows.
        ejercicio = M6_3Activity.ejercicio12;
        desc      = M6_3Activity.desc12;
        gif       = M6_3Activity.gif12;
        video     = M6_3Activity.video12;
        ejercicioNext = M6_3Activity.ejercicio13;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies for the anonymous detail listener to capture.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        LinearLayout detail = view.findViewById(R.id.info);
        ImageView ejercicIcon = view.findViewById(R.id.ejer12);
        ejercicIcon.setImageResource(R.drawable.ic_tool_8);
        // The height is 100 pixels, not dp. It is set before the view's first layout, so that
        // layout uses it.
        ViewGroup.LayoutParams layoutParams0 = ejercicIcon.getLayoutParams();
        layoutParams0.height = 100;

        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown pauses at its next tick while DetailActCls is in front.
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

        // Both the "voz" and "pito" toggles count as true unless stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String time = M6_3Activity.timeSerie;
        // timeSerie must parse as an int, or Integer.parseInt throws NumberFormatException.
        duration = Integer.parseInt(time);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset isCanceled
                // Reanudar el temporizador
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is still valid
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the current timer if it's paused or canceled
                            return; // Exit out of the method
                        }
                        // Actualizar la vista del temporizador
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Gives a 0–100 percentage. For a 20-second series the divisor is 200, so
                        // 20000 ms maps to 100 and 5000 ms to 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Almacenar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The spoken resume cue follows the timer's start.
                if(sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // The current timer sees this at its next tick and cancels, so timeRemaining holds
                // the value from the tick before.
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the departing fragment's timer stops at its next tick.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    // The pausa text is followed by this exercise's own name.
                    String textoAEnunciar = texto + next;
                    ttsManager.initQueue(textoAEnunciar);

                }
                // Back loads P12, while forward and the countdown end load P13.
                Fragment fragment = new P12();
                loadFragment(fragment);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    String textoAEnunciar = texto + next;
                    // Forward announces the upcoming exercise's name instead.
                    ttsManager.initQueue(textoAEnunciar);

                }
                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180° so the fill recedes from the opposite edge.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Assigned after the click handlers are set, because they only use it when tapped.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crear un contador regresivo para la duración especificada
        long durationMillis = duration * 1000; // convert seconds to milliseconds
        // Started once progressBar and textView exist, because its onTick uses both.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer is still valid
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the current timer if it's paused or canceled
                    return; // Exit out of the method
                }
                // Actualizar la vista del temporizador
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Almacenar el tiempo restante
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
        // The GIF restarts, but isPaused keeps whatever value it had, so the countdown stays
        // halted after a pause.
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the GIF animation
        gifImageView.stopAnimation();
        // The timer stops at its next tick while the fragment is out of the foreground.
        isPaused = true;

    }

    /**
     * Shared completion path for the original and resumed timers.
     */
    private void onCountdownFinish() {
        // Poner el progressbar en 0
        progressBar.setProgress(0);
        // The whistle plays unless "pito" is stored as false.
        if ( sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String texto = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            String textoAEnunciar = texto + next;
            ttsManager.initQueue(textoAEnunciar);

        }

        // Goes to the same fragment as the forward arrow.
        Fragment fragment = new P13();
        loadFragment(fragment);
    }

    /**
     * Depends on getActivity(), so the fragment must be attached. The swap in content_main runs
     * when the committed transaction is executed.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
