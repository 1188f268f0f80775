/*
 * Runs a countdown before exercise 14 of Dia25. The screen shows the exercise's animated image, a
 * seconds readout and a progress bar, and replaces itself with M14 when the countdown ends. The
 * length is Dia25.timePause, in seconds. The timers and the click handlers share isPaused,
 * isCanceled and timeRemaining. Pausing or navigating sets the flags, so the running timer cancels
 * itself on its next tick. The continue button starts a fresh timer from the last saved remaining
 * time. Spoken cues and the whistle follow the "voz" and "pito" preferences, and both default to
 * on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.w.M14;

public class P14 extends Fragment {
    /**
     * Name of the preceding exercise (Dia25 index 13), spoken only when the left button goes back
     * to M13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Stays null until onCreateView creates and initialises it, so no handler can use it before
     * the view exists.
     */
    private TTSManager ttsManager = null;
    /**
     * Countdown length in seconds; it sets both the starting milliseconds and the progress-bar
     * divisor.
     */
    private int duration;
    /**
     * Set by the pause, info, left and right handlers and by onPause; every timer checks it on
     * each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons; continuar clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running timer, used as the start of the resumed timer;
     * stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //titulo
        ejercicio0Name = Dia25.ejercicio13;
        ejercicioName = Dia25.ejercicio14;
        ejercicioDesc = Dia25.desc14;
        ejercicioGif = Dia25.gif14;
        ejercicioVideo = Dia25.video14;
        TextView textTitulo = (TextView) view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);
        //imagen
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GIF view; the animation itself is started and stopped separately through
        // startAnimation and stopAnimation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView img = (ImageView) view.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_ejercicios);
        // Establecer el color rojo oscuro utilizando ColorFilter
        int colorGris = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        img.setColorFilter(colorGris, PorterDuff.Mode.SRC_IN);
        // Define el nuevo tamaño en píxeles
        int nuevoAlto = 100;
        // Obtiene los parámetros de diseño actuales del ImageView
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        // Actualiza el alto
        layoutParams.height = nuevoAlto;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearInfo = (LinearLayout) view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the animation and flagging a pause halts the countdown while the detail
                // screen is open; coming back does not restart it, continuar does.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView textview = (TextView) view.findViewById(R.id.textPausa);
        textview.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as an int; a non-numeric value throws NumberFormatException and the
        // view is never returned.
        duration =Integer.parseInt(Dia25.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar empty from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // sonido
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Calcula la duración del temporizador en milisegundos
        long milliseconds = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the live timer cancels on its next tick and timeRemaining
        // keeps the value from its last tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String pause = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Both flags are set so the timer dies before the screen is swapped; the previous
        // exercise's name is spoken and M13 replaces this fragment.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioVoz = ejercicio0Name;
                    ttsManager.initQueue(ejercicioVoz);
                }
                Fragment listaFragment = new M13();
                loadFragment(listaFragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the countdown and goes straight to M14, announcing this exercise's
        // name.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioVoz = ejercicioName;
                    ttsManager.initQueue(ejercicioVoz);
                }
                Fragment listaFragment = new M14();
                loadFragment(listaFragment);
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reanudar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String weiter = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer with 100 ms ticks starts from timeRemaining. When it ends it moves
                // to M14 without the whistle, the voice cue or emptying the bar.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si se ha pausado
                        if (!isPaused && !isCanceled) {
                            // Actualizar el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is duration × 10. With duration 30 it is 300, so 30000
                            // ms gives 100 and 15000 ms gives 50. The bar therefore runs from 100
                            // down to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment listaFragment = new M14();
                        loadFragment(listaFragment);
                    }
                }.start();

            }
        });
        // Inicia el temporizador
        new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si se ha pausado
                if (!isPaused && !isCanceled) {
                    // Actualizar el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // On a natural finish, the code plays the whistle if "pito" is set and speaks the
                // exercise name if "voz" is set. It then empties the bar and moves on to M14.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioVoz = ejercicioName;
                    ttsManager.initQueue(ejercicioVoz);
                }
                progressBar.setProgress(0);
                Fragment listaFragment = new M14();
                loadFragment(listaFragment);
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays stopped until continuar is pressed.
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
        // Flagging a pause here makes the countdown cancel on its next tick while the fragment is
        // not in the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main with the given fragment; needs an attached
        // activity, since getActivity() is dereferenced directly.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
