/*
 * Runs the timed rest screen shown before the second exercise of this day. It reads the previous
 * and next exercise's name, description, GIF and video from static fields of Dia26, shows the next
 * one, and counts down Dia26.timePause seconds. A countdown updates the seconds text and the
 * progress bar on ticks requested every 100 ms, and stores the time left in timeRemaining. The
 * info, pause, left and right handlers set isPaused or isCanceled, which makes the running
 * countdown take its cancel branch on the next tick. Continuing starts a fresh countdown from
 * timeRemaining; finishing or pressing right replaces this fragment with M2, while left goes back
 * to M1.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia26.timePause; it also sets the divisor for the
     * progress percentage.
     */
    private int duration;
    /**
     * Name of the exercise before this rest, spoken when the left button goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Checked on every countdown tick; once true, the tick cancels the countdown instead of
     * updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while neither flag was set. The continue button
     * resumes from this value, so it is still 0 if no such tick has happened yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla la vista del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Index 01 is the exercise before this rest and 02 is the one it leads into.
        ejercicio0Name = Dia26.ejercicio01;
        ejercicioName = Dia26.ejercicio02;
        ejercicioDesc = Dia26.desc02;
        ejercicioGif = Dia26.gif02;
        ejercicioVideo = Dia26.video02;
        // Configura el nombre del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Configura el GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Marks the second step in the layout's exercise row with a tinted icon; the height of 100
        // is in raw pixels, because layout params take pixels.
        ImageView ejerImage = view.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;
        // These final copies, taken now, are what the info click sends to the detail screen.
        final String titulo1 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Stopping the GIF and setting isPaused halts the countdown while the detail
                // activity is in front; only the continue button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Configurar el TextView para preparar
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Carga las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Inicializa la duración del temporizador con el valor de Dia26
        duration = Integer.parseInt(Dia26.timePause);

        // Configura el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties in the opposite visual direction as progress falls.
        progressBar.setRotation(180);
        // Configura el TextView
        textView = view.findViewById(R.id.timer);

        // Inicializa el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first countdown, e.g. a 20 s rest gives 20000.
        final long duration1 = duration * 1000;

        // Configura el botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The spoken cue plays unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAvisaPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoAvisaPausa);
                }
            }
        });

        // Configura el botón izquierdo
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes any running countdown take its cancel branch on its
                // next tick while M1 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String textoEjercicioAnterior = ejercicio0Name;
                    ttsManager.initQueue(textoEjercicioAnterior);
                }
                loadFragment(new M1());
            }
        });

        // Configura el botón derecho
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String textoEjercicioAvisa = ejercicioName;
                    ttsManager.initQueue(textoEjercicioAvisa);
                }
                // Skips the rest of the pause and goes straight to the second exercise.
                loadFragment(new M2());
            }
        });

        // Configura el botón de continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAvisaWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoAvisaWeiter);
                }
                // The flags are cleared before the new countdown starts, because otherwise its
                // first tick would take the cancel branch.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new countdown starts from the saved timeRemaining. Its progress still divides
                // by the full duration, so the bar resumes at the level where it stopped.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Unlike the first countdown, finishing here goes to M2 without the
                        // whistle or the spoken exercise name.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Configura el temporizador
        new CountDownTimer(duration1, 100) {
            // The first countdown runs from duration1 with ticks requested every 100 ms.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percentage of the full rest still left. With duration 20 and 15300
                    // ms left, this is 15300 / 200 = 76, and the text above shows 15300 / 1000 =
                    // 15.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved only on active ticks, so a later resume continues from the last value
                    // that was shown.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle and the spoken name of the next exercise each play unless their
                // preference, pito or voz, is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    final String textoEjercicioAvisa = ejercicioName;
                    ttsManager.initQueue(textoEjercicioAvisa);
                }
                // The last tick can leave the bar above zero, so it is cleared before switching.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        // Retorna la vista del fragmento
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on return; the countdown stays stopped until continue is pressed.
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
        // Pausing the fragment, for example when the detail activity opens, makes the countdown
        // cancel on its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the activity's content_main container, which removes this one;
     * the fragment manager carries out the commit asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
