/*
 * Runs the rest countdown shown before exercise 08 of the EstMusc03 routine, reading that
 * exercise's name, description, GIF and video from static fields of EstMusc03. onCreateView wires
 * the buttons and starts a CountDownTimer whose ticks update the seconds label and progress bar
 * and store the remaining milliseconds. Pause, navigation, the info panel and onPause stop the
 * countdown by setting the shared isPaused or isCanceled flags, which each tick checks. Continue
 * starts a fresh timer from the stored remainder. When a timer finishes, or on skipping forward,
 * the fragment replaces itself with M8; going back loads M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.EstMusc03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.frags.M8;

public class P8 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Shared by both timers and every click listener: a tick that finds either flag true calls
     * cancel() on its own timer, so setting a flag is how the listeners and onPause stop the
     * countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left, written on each live tick and read by the continue button to build its
     * new timer; stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Rest length in seconds, used both to build the timer length and as the divisor in the
     * progress formula.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is exercise 07, spoken when going back to M7; the other four fields
        // describe exercise 08, the one this rest leads into.
        ejercicio0Name = EstMusc03.ejercicio07;
        ejercicioName = EstMusc03.ejercicio08;
        ejercicioDesc = EstMusc03.desc08;
        ejercicioGif = EstMusc03.gif08;
        ejercicioVideo = EstMusc03.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Inicializar el GifImageView desde fragment_clase_ejercicio_pause.xml
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Cambiar el color del icono de  los ejercicios
        ImageView ejer = view.findViewById(R.id.ejer8);
        int colorResId = R.color.color_rojo_dark;
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), colorResId), PorterDuff.Mode.SRC_IN);
        // The height of 100 is in pixels, not dp, so the icon's on-screen size changes with screen
        // density.
        ejer.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout miImageView = view.findViewById(R.id.info);
        // Opening the details pauses the countdown; on return it stays paused until continue is
        // pressed. The four extras are keyed titulo, desc, gif and video.
        miImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detén la animación actual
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

        // Cambiar el texto de descanso
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, which
        // fails view creation.
        duration = Integer.parseInt(EstMusc03.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite end as its progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Local value in milliseconds that shadows the seconds field, e.g. timePause "30" gives
        // 30000; the progress formula below reads the field through P8.this.
        long duration =  this.duration* 1000;

        ImageView botonPause = view.findViewById(R.id.pausa);
        // Pausing keeps timeRemaining as of the last tick, so continue resumes from there instead
        // of restarting the full rest.
        botonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Funcionalidad de los botones de navegación
        ImageView botonLeft = view.findViewById(R.id.left);
        // Both flags are set so the running timer cancels on its next tick and cannot later call
        // loadFragment over M7.
        botonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        ImageView botonRight = view.findViewById(R.id.right);
        // Skips the rest of the countdown and announces exercise 08 before moving to M8.
        botonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        ImageView botonContinuar = view.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Reanuda el temporizador y la animación de la barra de progreso

                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts; left true, its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;
                long timeRemaining = P8.this.timeRemaining; // Obtén el tiempo restante

                // Reiniciar el temporizador
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Milliseconds left divided by seconds × 10 gives the percentage
                            // remaining: for 30 seconds, 15000 / 300 = 50, so the value starts
                            // near 100 and falls toward 0.
                            int progress = (int) (millisUntilFinished / (P8.this.duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            P8.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish plays no whistle and speaks no name;
                        // it only moves on to M8.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // CountDownTimer para la animación de la barra de progreso
        new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 2999 ms shows 2 and the last second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (P8.this.duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both the "pito" and "voz" preferences default to true when they were never
                // saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The last tick can leave a value above 0, so the bar is emptied explicitly before
                // leaving.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();
        return view;

    }

    /**
     * Only the GIF restarts here; a countdown stopped by onPause stays stopped until continue is
     * pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Cuando el fragmento está en primer plano (visible)
        gifImageView.startAnimation(); // Iniciar la animación
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cuando el fragmento ya no está en primer plano (invisible)
        gifImageView.stopAnimation(); // Detener la animación
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        isPaused = true;

    }

    /**
     * Swaps the given fragment into the content_main container of the host activity, removing this
     * fragment from it.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
