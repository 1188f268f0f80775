/*
 * Shows the rest pause before exercise nine of the Ent07 routine, with exercise eight as its
 * predecessor. It loads the title, description, gif and video for exercise nine from WEnt07,
 * animates the gif, and shows a countdown of WEnt07.timePause seconds as text and as a rotated
 * progress bar. The pause, continue, info, left and right listeners steer the countdown only
 * through the shared isPaused, isCanceled and timeRemaining fields, since a running timer checks
 * them on each tick and cancels itself when either flag is set. Finishing the count moves on to M9
 * through loadFragment, and the left button goes back to M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.WEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.clase.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.clase.M9;

public class P9 extends Fragment {

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Set from WEnt07.ejercicio08 and spoken only when the user goes back with the left button.
     */
    String ejercicio0Name;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of pause; the progress formula also divides by this value.
     */
    private int duration;

    /**
     * Becomes true on pause, info, navigation or onPause; reset to false only by continue.
     */
    private boolean isPaused = false;
    /**
     * True once left or right has been pressed, so the old timer stops instead of updating views
     * of a replaced fragment.
     */
    private boolean isCanceled = false;

    private GifImageView gifImageView;

    /**
     * Last running tick's remaining milliseconds, and the starting point for a resumed countdown.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt07.ejercicio08;
        ejercicioName = WEnt07.ejercicio09;
        ejercicioDesc = WEnt07.desc09;
        ejercicioGif = WEnt07.gif09;
        ejercicioVideo = WEnt07.video09;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Inicializa el GifImageView
        gifImageView = root.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer9 icon and gives it a height of 100 pixels; the params are set before the
        // first layout, so no extra layout request is needed.
        ImageView ej = root.findViewById(R.id.ejer9);
        ej.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ej.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ej.getLayoutParams();
        params.height = 100;
        // These frozen copies are the values the info listener sends to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linear = root.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opening details pauses the gif and the countdown together.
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

        TextView textViewPausa = root.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(WEnt07.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it drains in the mirrored direction as progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long duration2 = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled directly: its next tick sees the flag and cancels
                // itself.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // Configura el clic en el botón izquierdo
        ImageView izquierda = root.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String audioGuia7 = ejercicio0Name;
                    ttsManager.initQueue(audioGuia7);
                }
                // Going back speaks exercise eight's name and shows M8.
                loadFragment(new M8());
            }
        });

        // Configura el clic en el botón derecho
        ImageView derecha = root.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String audioGuia7 = ejercicioName;
                    ttsManager.initQueue(audioGuia7);
                }
                // Skipping ahead speaks exercise nine's name and shows M9.
                loadFragment(new M9());
            }
        });

        // Configura el clic en el botón de continuar
        ImageView par = root.findViewById(R.id.continuar);
        par.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed timer starts from the last saved milliseconds; e.g. 8200 ms left
                // gives an 8200 ms timer, and the shadowing local forces P9.this.duration below.
                long duration = timeRemaining;

                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Same scale as the first timer, e.g. duration 20: 8200 / 200 = 41.
                            int progress = (int) (millisUntilFinished / (P9.this.duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer ends on M9 with no whistle or announcement.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Starts at once with the full pause and a 100 ms tick.
        CountDownTimer countDownTimer = new CountDownTimer(duration2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Gives 100 at the start and 0 at the end; e.g. duration 20: 20000 / 200 =
                    // 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice follow the saved switches before the bar is reset and M9 is
                // shown.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String audioGuia7 = ejercicioName;
                    ttsManager.initQueue(audioGuia7);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };

        countDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a paused countdown waits for continue.
        gifImageView.startAnimation(); // Inicia la animación cuando el fragmento se inicia
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación cuando el fragmento se detiene
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación cuando el fragmento está en pausa
        // Any move to the background, including the details screen, pauses the countdown.
        isPaused = true;
    }

    /**
     * The replace is not added to the back stack, and commit schedules it rather than running it
     * at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
