/*
 * Runs one timed exercise as a Fragment. onCreateView copies exercise slot 05 from Dia01ActTime,
 * wires five click targets and starts a countdown of timeSerie seconds that ticks every 100 ms. No
 * timer object is kept in a field. Timers, listeners and lifecycle methods share isPaused,
 * isCanceled and timeRemaining, and a running timer cancels itself on the first tick that sees
 * either flag set. Pause, onPause and the info panel stop the count by raising isPaused, and
 * continuar clears both flags and starts a fresh timer from timeRemaining. When a countdown ends,
 * onCountdownFinish can whistle and speak the next name, then loadFragment swaps in the next
 * screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.pause.PlanFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Timed screen for the fifth exercise of this day. It counts down the shared series time, then
 * moves on to P6. The left arrow goes to PlanFragment5 and the right arrow goes to P6.
 */
public class M5 extends Fragment {

    /**
     * These are copied from the static slot 05 fields of Dia01ActTime each time the view is built.
     * ejercicioNext takes slot 06's name and is used only for spoken announcements when leaving
     * forward.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * This is the series length in seconds, parsed from Dia01ActTime.timeSerie, which must be a
     * decimal integer string or parseInt throws NumberFormatException. It scales both the first
     * timer (times 1000) and the progress divisor (times 10).
     */
    private int duration;

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Every tick of whichever timer is live reads these flags. Since timers are not stored,
     * raising a flag is the only way pause, navigation, the info panel and onPause stop a
     * countdown, and the stop happens on the next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This holds the last millisUntilFinished seen by a live tick, so it can trail the true
     * remainder by up to one 100 ms interval. continuar builds its new timer from it.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia01ActTime.ejercicio05;
        desc = Dia01ActTime.desc05;
        gif = Dia01ActTime.gif05;
        video = Dia01ActTime.video05;
        ejercicioNext = Dia01ActTime.ejercicio06;

        TextView ejerName = view.findViewById(R.id.titulo);
        ejerName.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These final copies let the anonymous info listener capture the values as they stood when
        // the view was created.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        //ICONO
        final ImageView icon = view.findViewById(R.id.ejer5);
        icon.setImageResource(R.drawable.ic_tool_8);
        icon.getLayoutParams().height = 100; // Altura fija de 100px
        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen raises isPaused, so the countdown cancels on its next
                // tick. After returning, onStart restarts only the GIF, and the user must tap
                // continuar to resume counting.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Obtener las preferencias del usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //TIME
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resuming builds a new timer rather than restarting the old one, which cancelled
                // itself. For example, a pause at 12,300 ms left gives a fresh 12,300 ms countdown
                // once both flags are cleared.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // This local copy shadows the field and is read once to size the new timer. The
                // ticks below write back through M5.this so a later pause saves the newer value.
                long timeRemaining = M5.this.timeRemaining;

                // Iniciar el contador de tiempo de nuevo con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // The shown seconds are truncated, so 12,900 ms displays 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the percent of the series still left. With duration 30
                            // the divisor is 300, so 30,000 ms gives 100 and 15,000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M5.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Verificar la opción 'voz'
                if (sharedPref.getBoolean("voz", true)) {
                    // The voz preference defaults to true when it has never been set, so speech is
                    // on unless the user switched it off.
                    String mText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mText);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing only sets the flag below. The live timer notices it on its next tick and
                // cancels, leaving timeRemaining at that tick's value for continuar.
                gifImageView.stopAnimation();

                // Verificar la opción 'voz'
                if (sharedPref.getBoolean("voz", true)) {
                    String mText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mText);
                }

                isPaused = true;
            }
        });

        ImageView songBefore = view.findViewById(R.id.left);
        songBefore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isCanceled is raised as well so the abandoned timer stops at its next tick
                // instead of reaching onFinish, which would load P6 after this navigation.
                isPaused = true;
                isCanceled = true;

                // Verificar la opción 'voz'
                if (sharedPref.getBoolean("voz", true)) {
                    // The announcement is the pausa string followed directly by this exercise's
                    // own name, with no separator between them.
                    String textoVoz = getResources().getString(R.string.pausa);
                    String ejercicio = M5.this.ejercicio;
                    ttsManager.initQueue(textoVoz + ejercicio);
                }

                // PlanFragment5 is the screen before this exercise, so the left arrow steps back one screen.
                loadFragment(new PlanFragment5());
            }
        });

        ImageView songAfter = view.findViewById(R.id.right);
        songAfter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags stop the running timer. The spoken text names the next exercise, the
                // same text onCountdownFinish uses.
                isPaused = true;
                isCanceled = true;

                // Verificar la opción 'voz'
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.pausa);
                    String ejercicio = M5.this.ejercicioNext;
                    ttsManager.initQueue(textoVoz + ejercicio);
                }

                // Skipping forward lands on the same screen as a finished countdown, but without
                // the whistle.
                loadFragment(new P6());
            }
        });

        // progressBar and textView must be bound before the first timer starts, because every tick
        // writes to them.
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn draws the bar mirrored as its progress value falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // It is created after the listeners are attached, and that is enough because clicks can
        // only arrive after onCreateView returns the view.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened to long, so a duration of 30 gives
        // 30,000 ms.
        long timeInMillis = duration * 1000;

        // This first countdown starts as soon as the view is built, without any tap from the user.
        new CountDownTimer(timeInMillis, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // No local variable shadows the field here, so the plain name writes M5's
                    // timeRemaining.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }

        }.start();

        return view;
    }
    @Override
    public void onStart() {
        // Only the GIF restarts here. The countdown is left stopped, so after coming back into
        // view it waits for continuar.
        super.onStart();
        // Iniciar la reproducción del GIF cuando la actividad esté a punto de ser visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la reproducción del GIF cuando la actividad ya no esté visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación y detener la actualización del contador de tiempo cuando la actividad entre en segundo plano
        gifImageView.stopAnimation();
        // Raising isPaused is what halts the countdown when the screen goes to the background.
        // timeRemaining keeps the last tick's value for a later continuar.
        isPaused = true;
    }
    /**
     * Either timer's onFinish ends here. The bar is zeroed because the last tick may have left it
     * above 0. The whistle plays if pito is on (default true), the next name is spoken if voz is
     * on, and then P6 replaces this screen.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Verificar la opción 'pito'
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Verificar la opción 'voz'
        if (sharedPref.getBoolean("voz", true)) {
            String textoVoz = getResources().getString(R.string.pausa);
            String ejercicio = M5.this.ejercicioNext;
            ttsManager.initQueue(textoVoz + ejercicio);
        }
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // This swaps the content_main container through the host activity's manager, so
        // getActivity() must be non-null and the fragment must still be attached. commit()
        // schedules the replacement rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
