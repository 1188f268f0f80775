/*
 * Drives the eleventh exercise of the routine: it shows that exercise's title and GIF and runs a
 * countdown of M6_3Activity.timeSerie seconds that feeds a progress bar and a seconds label. The
 * pause, continue, arrow and info handlers coordinate with the timer only through isPaused,
 * isCanceled and timeRemaining. A timer checks those flags on each tick and cancels itself once
 * either is set, and continue builds a new timer from the saved remainder. Finishing the countdown
 * or tapping forward moves to P12, and tapping back moves to P11, each optionally preceded by a
 * whistle or a spoken cue.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p.P12;

public class M11 extends Fragment {

    /**
     * Animated through the fragment's lifecycle and stopped by the pause and info handlers.
     */
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Seconds per series, used for the timer length and as the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * A tick that finds either flag set cancels its timer. The arrows raise both flags, and pause,
     * info and onPause raise only isPaused. Continue is the only place they are cleared.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every tick that runs. The continue handler builds its timer from this value,
     * which is 0 before any tick.
     */
    private long timeRemaining = 0;

    /**
     * Copied from M6_3Activity's static fields when the view is created.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This step reads the entries numbered 11, and ejercicio12 supplies the next name to
        // announce.
        ejercicio = M6_3Activity.ejercicio11;
        desc      = M6_3Activity.desc11;
        gif       = M6_3Activity.gif11;
        video     = M6_3Activity.video11;
        ejercicioNext = M6_3Activity.ejercicio12;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the info listener for the DetailActCls extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        LinearLayout detail = view.findViewById(R.id.info);
        ImageView ejercicIcon = view.findViewById(R.id.ejer11);
        ejercicIcon.setImageResource(R.drawable.ic_tool_8);
        // 100 is a raw pixel height. The change lands before the inflated view's first layout.
        ViewGroup.LayoutParams layoutParams0 = ejercicIcon.getLayoutParams();
        layoutParams0.height = 100;

        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown halts at its next tick and stays halted when the user comes back
                // from the detail screen.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }

        });

        // The "voz" and "pito" switches default to true when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String time = M6_3Activity.timeSerie;
        // Integer.parseInt throws NumberFormatException if timeSerie is not a decimal integer.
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

                        // Remaining fraction as 0–100. For a 45-second series the divisor is 450,
                        // so 45000 ms gives 100 and 9000 ms gives 20.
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
                // The resume cue plays after the timer has been started.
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
                // The live timer notices this flag at its next tick and cancels. timeRemaining
                // keeps that tick's value.
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the outgoing fragment's timer stops at its next tick.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    // The announcement joins the pausa text with the current exercise's name.
                    String textoAEnunciar = texto + next;
                    ttsManager.initQueue(textoAEnunciar);

                }
                // Back loads P11, while forward and the countdown end load P12.
                Fragment fragment = new P11();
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
                    // Forward announces the name of the following exercise.
                    ttsManager.initQueue(textoAEnunciar);

                }
                Fragment fragment = new P12();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180° turn makes the bar empty toward the other side as time runs down.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the handlers are registered, because they only use it on click.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crear un contador regresivo para la duración especificada
        long durationMillis = duration * 1000; // convert seconds to milliseconds
        // Started after progressBar and textView are found, because onTick writes to both.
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
        // isPaused is not cleared here, so the timer stays stopped even though the GIF restarts.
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
        // Moving out of the foreground stops the countdown at its next tick.
        isPaused = true;

    }

    /**
     * Reached when either the initial or a resumed timer runs out.
     */
    private void onCountdownFinish() {
        // Poner el progressbar en 0
        progressBar.setProgress(0);
        // The whistle plays only when "pito" is true or unset.
        if ( sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String texto = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            String textoAEnunciar = texto + next;
            ttsManager.initQueue(textoAEnunciar);

        }

        // Same target as the forward arrow.
        Fragment fragment = new P12();
        loadFragment(fragment);
    }

    /**
     * Uses getActivity(), so the fragment must still be attached. The replacement runs when the
     * fragment manager executes the committed transaction.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
