/*
 * Shows the timed rest before the exercise held in Dia04ActTime.ejercicio13, taking its name,
 * description, gif, video and the rest length from static fields of Dia04ActTime. onCreateView
 * inflates the screen, wires its buttons and starts a CountDownTimer that ticks every 100 ms; on
 * finish it may whistle and announce the exercise, then swaps in M13. No timer is stopped
 * directly: buttons and onPause flip isPaused or isCanceled, and a running timer sees the flag on
 * its next tick and calls cancel(). Each live tick stores timeRemaining, which the continue button
 * hands to a fresh timer so the rest resumes where it stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked by each timer's onTick; true makes the timer cancel itself, and only continue resets
     * it to false.
     */
    private boolean isPaused = false;
    /**
     * Raised by left and right so a timer outliving the navigation stops on its next tick;
     * continue resets it.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining time seen by a live tick, in milliseconds; it is 0 before any tick, so an
     * early continue gives the new timer 0.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    String ejercicioName;
    /**
     * Previous exercise's name, announced when left navigates back to M12.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields must be filled in before this fragment's view is created.
        ejercicio0Name = Dia04ActTime.ejercicio12;
        ejercicioName = Dia04ActTime.ejercicio13;
        ejercicioDesc = Dia04ActTime.desc13;
        ejercicioGif = Dia04ActTime.gif13;
        ejercicioVideo = Dia04ActTime.video13;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imagenEjercicio = root.findViewById(R.id.ejer13);
        imagenEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolours every opaque pixel of the icon dark red and keeps its transparency.
        imagenEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imagenEjercicio.getLayoutParams();
        // The params object is changed in place before layout, so the 100 px height applies with
        // no setLayoutParams call.
        params.height = 100;


        String info1 = ejercicioName;
        String info2 = ejercicioDesc;
        String info3 = ejercicioGif;
        String info4 = ejercicioVideo;

        LinearLayout linearInfo = root.findViewById(R.id.info);
        // Viewing details also pauses the countdown; coming back leaves it paused until continue
        // is tapped.
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", info1);
                intent.putExtra("desc", info2);
                intent.putExtra("gif", info3);
                intent.putExtra("video", info4);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtén las preferencias y el tiempo de preparación
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as whole seconds; a non-number throws NumberFormatException and 0
        // would zero the progress divisor.
        duration = Integer.parseInt(Dia04ActTime.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar fills from the far end and drains the other way.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        // Sets the flag and speaks the pause prompt; the running timer notices on its next tick
        // and cancels.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView imagen0 = root.findViewById(R.id.left);
        // Left goes back: it cancels this timer, announces the previous exercise when voz is on
        // (true by default) and loads M12.
        imagen0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M12());
            }
        });

        ImageView imagen2 = root.findViewById(R.id.right);
        // Right ends the rest early, announcing this exercise and loading M13 without the whistle.
        imagen2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M13());
            }
        });

        ImageView imagen1 = root.findViewById(R.id.continuar);
        // Both flags are cleared before the new timer starts so its ticks pass the check.
        imagen1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Usar la variable timeRemaining para el contador
                long durationInMillis2 = timeRemaining;

                // On finish this resumed timer loads M13 straight away: no whistle, no
                // announcement, no progress reset.
                CountDownTimer countDownTimer = new CountDownTimer(durationInMillis2, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Checking first means a stopped timer never touches the text, bar or
                        // timeRemaining, so the pause point is kept.
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si está en pausa o cancelado
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M13());
                    }
                };
                countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si está en pausa o cancelado
                } else {
                    // Truncating division: 2999 ms left shows 2, and the final second shows 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    // Remaining share of the rest: with duration 20 the divisor is 200, so 5000 ms
                    // left gives 25 and 20000 gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Updated every tick so continue can pick up from here, within one 100 ms
                    // step.
                    timeRemaining = millisUntilFinished;
                }
            }

            // The pito and voz preferences separately control the whistle and the announcement,
            // each on when unset.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Clears the bar, since the last tick can leave a value above zero.
                progressBar.setProgress(0);

                // Navegar al fragmento correspondiente
                loadFragment(new M13());
            }
        };
        countDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; a countdown stopped by onPause resumes only through
        // continue.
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
        // Going to the background raises isPaused, so the timer cancels on its next tick.
        isPaused = true;
    }

    /**
     * Swaps the content of R.id.content_main with no back-stack entry, so Back skips this screen;
     * it needs a non-null getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
