/*
 * Runs one timed exercise step of a routine: it shows the exercise's title and animated GIF,
 * counts down the series time read from M6_3Activity, and drives a progress bar and a seconds
 * label from that countdown. Pause and continue share the isPaused, isCanceled and timeRemaining
 * fields. Pausing only raises a flag that the running timer notices on its next tick, and
 * continuing starts a fresh timer from the stored remainder. When the countdown ends, or an arrow
 * is tapped, it may whistle or speak, then replaces itself in the host's content_main container
 * with P10 or P11.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p.P11;

public class M10 extends Fragment {

    /**
     * The lifecycle methods and the info, pause and continue handlers all start or stop this
     * view's animation.
     */
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Series length in whole seconds. It sets the timer length and is also the divisor for the
     * progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Either flag makes a running timer cancel itself at its next tick. Only the continue button
     * clears them, so after onPause or a return from the detail screen the countdown stays stopped
     * until continue is tapped.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick, which becomes the length of the timer the continue
     * button builds. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * Filled from static fields of M6_3Activity at view creation. ejercicioNext is only used to
     * build spoken announcements.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 10 gives this step's data, and index 11 gives the name of the exercise announced
        // after it.
        ejercicio = M6_3Activity.ejercicio10;
        desc      = M6_3Activity.desc10;
        gif       = M6_3Activity.gif10;
        video     = M6_3Activity.video10;
        ejercicioNext = M6_3Activity.ejercicio11;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies the anonymous info listener captures for the detail intent's extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        LinearLayout detail = view.findViewById(R.id.info);
        ImageView ejercicIcon = view.findViewById(R.id.ejer10);
        ejercicIcon.setImageResource(R.drawable.ic_tool_8);
        // The height is 100 raw pixels, not dp. It is changed before the inflated view is first
        // laid out, so that first layout uses it.
        ViewGroup.LayoutParams layoutParams0 = ejercicIcon.getLayoutParams();
        layoutParams0.height = 100;

        detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Raising isPaused here halts the countdown at its next tick while the detail
                    // activity is open.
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

        // "voz" gates every TTS call and "pito" gates the whistle. Both count as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String time = M6_3Activity.timeSerie;
        // timeSerie must hold a decimal integer, or Integer.parseInt throws NumberFormatException.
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

                        // Remaining time as a percentage of the series. With duration 30 the
                        // divisor is 300, so 30000 ms gives 100, 15000 gives 50 and 299 gives 0.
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
                // Spoken only after the new timer has been started.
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
                // The timer is not stopped directly: it cancels itself at its next tick, and
                // timeRemaining keeps the value from the last tick that ran.
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the timer stops at its next tick once this fragment is
                // replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    // Back speaks the current exercise's name, while forward and the countdown end
                    // speak the next one.
                    String textoAEnunciar = texto + next;
                    ttsManager.initQueue(textoAEnunciar);

                }
                // Back leads to P10. Forward and the countdown end both lead to P11.
                Fragment fragment = new P10();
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
                    ttsManager.initQueue(textoAEnunciar);

                }
                Fragment fragment = new P11();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar shrinks from the opposite end as the percentage falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the listeners are registered, which is fine because the listeners only use
        // it when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crear un contador regresivo para la duración especificada
        long durationMillis = duration * 1000; // convert seconds to milliseconds
        // Started last, after progressBar and textView are assigned, because its onTick writes to
        // both.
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
        // Only the animation restarts here. isPaused is left as it is, so a paused countdown does
        // not resume by itself.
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
        // When the fragment leaves the foreground, the countdown halts at its next tick.
        isPaused = true;

    }

    /**
     * Shared end of a countdown, reached from the initial timer or a resumed one.
     */
    private void onCountdownFinish() {
        // Poner el progressbar en 0
        progressBar.setProgress(0);

        if ( sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String texto = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            String textoAEnunciar = texto + next;
            ttsManager.initQueue(textoAEnunciar);

        }

        // Same destination as the forward arrow.
        Fragment fragment = new P11();
        loadFragment(fragment);
    }

    /**
     * Needs the fragment to be attached, since it goes through getActivity(). commit() schedules
     * the replacement rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
