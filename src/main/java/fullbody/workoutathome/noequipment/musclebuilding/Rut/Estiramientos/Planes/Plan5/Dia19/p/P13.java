/*
 * Shows a countdown screen before the exercise held in Dia19's ejercicio13, desc13, gif13 and
 * video13 fields. It plays its GIF while counting Dia19.timePause seconds down on a label and a
 * progress bar. Each 100 ms tick of the CountDownTimer reads the shared isPaused and isCanceled
 * flags: once either is set the timer cancels itself, and otherwise it records the remaining time
 * in timeRemaining for the continue button to restart from. The end of the countdown, or the
 * forward button, replaces this fragment with M13; the back button loads M12. The "voz" and "pito"
 * preferences, both defaulting to true, gate spoken cues and the final whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.w.M13;

public class P13 extends Fragment {

    /**
     * Seconds of pause from Dia19.timePause; it also scales remaining milliseconds into bar
     * progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds recorded by an unpaused tick; 0 until the first tick runs, and
     * the starting point for a timer created by continue.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is Dia19.ejercicio12, announced when the user steps back to M12.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia19.ejercicio12;
        ejercicioName = Dia19.ejercicio13;
        ejercicioDesc = Dia19.desc13;
        ejercicioGif = Dia19.gif13;
        ejercicioVideo = Dia19.video13;
        TextView nameClase = view.findViewById(R.id.titulo);
        nameClase.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide fetches the GIF from the ejercicioGif string in the background and places it in
        // the GifImageView.
        Glide.with(this)
                .load(ejercicioGif) // URL del GIF
                .into(gifImageView);


        // Highlights the ejer13 icon: tinted dark red and given a 100-pixel height, applied at the
        // next layout pass.
        ImageView ejer1 = view.findViewById(R.id.ejer13);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        ejer1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer1.getLayoutParams();
        layoutParams.height = 100;

        // Values captured now are the ones passed as extras to DetailActCls.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The pause flag makes the countdown cancel itself on its next tick; after coming
                // back, continue must be pressed to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent activity = new Intent(getContext(), DetailActCls.class);
                activity.putExtra("titulo", titu);
                activity.putExtra("desc", des);
                activity.putExtra("gif", g);
                activity.putExtra("video", v);
                startActivity(activity);
            }
        });


        TextView namePause = view.findViewById(R.id.textPausa);

        namePause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, duration 15 gives 15000 ms.
        long milliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled directly; it sees isPaused on its next tick and
                // stops, leaving timeRemaining at the last displayed value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before the switch lets a still-ticking timer cancel itself
                // rather than later load M13 from onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps ahead without waiting: this exercise is announced and M13 is shown
                // immediately.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //resetear timer
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms over duration*10 puts the full pause at 100. With 15 s
                            // and 7300 ms left, 7300/150 gives 48 after integer division.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {

                        // Cargar el siguiente fragmento
                        loadFragment(new M13());
                    }
                }.start();

            }
        });

        // Begins immediately after the view is built, with a tick every 100 ms.
        new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the seconds, so 7300 ms shows 7 and the last 999 ms
                    // show 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Natural end of the countdown: whistle, spoken name of the next exercise, empty
                // bar, then M13.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Cargar el siguiente fragmento
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; a countdown stopped by onPause waits for the continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene el GIF cuando no es visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación
        // With isPaused set, an active timer cancels on its next tick, so it cannot swap fragments
        // while this one is paused.
        isPaused = true;
    }

    /**
     * Este método es el encargado de cambiar o remplazar un fragment por otro.
     *
     * @param fragment Fragment a cargar
     */
    public void loadFragment(Fragment fragment) {
        // Swaps the fragment shown in the host activity's content_main; this fragment must still
        // be attached, since getActivity() is dereferenced. The commit runs asynchronously on the
        // FragmentManager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
