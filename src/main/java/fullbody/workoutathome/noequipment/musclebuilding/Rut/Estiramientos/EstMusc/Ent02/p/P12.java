/*
 * Runs a rest countdown before one stretch of a routine whose data lives in static fields of
 * EstMusc02. onCreateView reads the previous and current entries, fills the title, the GIF and a
 * position marker, then starts a timer of EstMusc02.timePause seconds. While isPaused and
 * isCanceled are both false, each tick rewrites the seconds label, the progress bar and
 * timeRemaining; once either flag is set, the timer cancels itself at its next tick. The continuar
 * button starts a new timer from timeRemaining, while back, next or a finished timer swap in M11
 * or M12 through loadFragment, with spoken cues gated by the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.EstMusc02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.w.M12;

public class P12 extends Fragment {
    /**
     * Filled from the EstMusc02 entries with index 12, then copied into the Intent extras when the
     * info area is tapped.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;                // Para el Detalle del Ejercicio
    String ejercicio0Name;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds; it is also the base of the divisor that turns remaining
     * milliseconds into a progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Shared by both timers and every listener: a timer only updates the display while this and
     * isCanceled are false, and calls cancel() on itself at its first tick after either becomes
     * true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display; the continuar timer starts from
     * this value, so it stays 0 until the first timer has ticked at least once.
     */
    private long timeRemaining = 0;

    public P12() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Carga Layout Fragment
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        
        // Index 11 is the entry before this one; its name is what the back button speaks before
        // loading M11.
        ejercicio0Name = EstMusc02.ejercicio11;                                   // Para Anterior Ejercicio!!
        ejercicioName = EstMusc02.ejercicio12;                                   // Para Detalle del Ejercicio !!
        ejercicioDesc = EstMusc02.desc12;
        ejercicioGif = EstMusc02.gif12;
        ejercicioVideo = EstMusc02.video12;

// Carga Titulo
        TextView titleTextView = root.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

// Carga gifImageView
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads whatever ejercicioGif refers to into the GifImageView; after that, the
        // lifecycle methods and the listeners below only start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

// Carga Imagen circulo 1,2,3,4,..
        ImageView ejer12ImageView = root.findViewById(R.id.ejer12);
        // Only the ejer12 marker is tinted red and resized, marking this position in the row; the
        // other markers keep their layout defaults.
        ejer12ImageView.setImageResource((R.drawable.ic_ejercicios));
        ejer12ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer12ImageView.getLayoutParams();
        // A raw pixel height written into the existing LayoutParams before the view is first laid
        // out.
        params.height = 100;

// Declara nuevas variables que tendran la informacion del Ejercicio a mostrar en la otra Clase
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

// Al tocar en la imagen, abriran una nueva ventana/clase con los detalles del ejercicio
        LinearLayout contentInfo = root.findViewById(R.id.info);
        // Tapping the info area pauses the countdown and the GIF, then opens DetailActCls with
        // title, description, GIF and video under the keys titulo, desc, gif and video; the
        // listener captures the final local copies made just above.
        contentInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detiene GIF
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

// Carga Texto
        TextView textPause = root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

// Obtiene valor de la duracion de la Pausa
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is a String, so any value that is not a plain integer makes parseInt throw
        // NumberFormatException and the view is never returned.
        duration = Integer.parseInt(EstMusc02.timePause);

// Carga ProgressBar (Reloj)
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes its fill start from the opposite side, so the
        // shrinking progress value drains it in reverse.
        progressBar.setRotation(180);

// Carga textView (Segundos)
        textView = root.findViewById(R.id.timer);

// Carga TextToSpeech
        ttsManager = new TTSManager();
        // One TTSManager serves the whole view; every spoken cue below is queued through its
        // initQueue.
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened to long; for example, 30 seconds
        // gives 30000 ms.
        final long startDuration = duration * 1000;

// Carga boton pausa
        ImageView pausaImageView = root.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detiene GIF
                gifImageView.stopAnimation();
                // The pause button only sets the flag: the running timer sees it at its next tick,
                // calls cancel() and leaves timeRemaining at the last value shown.
                isPaused = true;

// Si Configuraciones, Sonido Habilitado
                if (sharedPref.getBoolean("voz", true)) {
                    String mText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mText);
                }
            }
        });

// Carga boton Back
        ImageView backImageView = root.findViewById(R.id.left);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes whichever timer is running cancel itself at its next
                // tick instead of going on after the fragment is replaced.
                isCanceled = true;   // Cancela el contador regresivo actual

                // Presiono boton, para detener tiempo
                // Si Configuraciones, Sonido Habilitado
                if (sharedPref.getBoolean("voz", true)) {
                    // Back speaks the previous exercise's name, ejercicio0Name, not the current
                    // one.
                    String mText = ejercicio0Name;
                    ttsManager.initQueue(mText);
                }
                
                // Carga fragment seleccionado
                Fragment fragmentcar = new M11();
                loadFragment(fragmentcar);
            }
        });

// Carga boton Next
        ImageView nextImageView = root.findViewById(R.id.right);
        nextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;   // Cancela el contador regresivo actual

                // Presiono boton, para detener tiempo
                // Si Configuraciones, Sonido Habilitado
                if (sharedPref.getBoolean("voz", true)) {
                    // Next speaks this exercise's own name, the same cue the first timer gives
                    // when it finishes, before loading M12.
                    String mText = ejercicioName;
                    ttsManager.initQueue(mText);
                }
                
                // Carga fragment seleccionado
                Fragment fragmentcar = new M12();
                loadFragment(fragmentcar);
            }
        });

// Carga boton continuar
        ImageView continuarImageView = root.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Si Configuraciones, Sonido Habilitado
                if (sharedPref.getBoolean("voz", true)) {
                    String mText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mText);
                }

                // Reanuda el GIF
                gifImageView.startAnimation();

                // Continúa el contador regresivo
                isPaused = false;
                // Clearing both flags lets the new timer's ticks update the display; the cancelled
                // timer is not reused, and a fresh one is built from timeRemaining.
                isCanceled = false;
                // Unlike the first timer, this one's onFinish plays no whistle and speaks nothing;
                // it only loads M12.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 14999 ms left shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Remaining milliseconds divided by duration * 10 gives 100 at the
                            // start and 0 at the end; with duration 30 and 15000 ms left, 15000 /
                            // 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Saved only on ticks that pass the flag check, so a resume picks up
                            // from the last displayed moment.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The stop happens inside onTick, so the countdown ends one tick after
                            // a flag changes, not at the moment of the click.
                            cancel();   // Cancela el contador regresivo
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Carga fragment seleccionado
                        Fragment fragmentcar = new M12();
                        loadFragment(fragmentcar);
                    }
                };
                countDownTimer.start();
            }
        });

// Comienza cuenta regresiva
        new CountDownTimer(startDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first timer runs from startDuration and uses the same flag check and
                // progress formula as the resumed timer above.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();   // Cancela el contador regresivo
                }
            }

            // Reached when this timer runs out uncancelled: it whistles if "pito" is on and speaks
            // the exercise name if "voz" is on (both default to true), empties the bar and loads
            // M12.
            @Override
            public void onFinish() {
                // Si Configuraciones, Pito Activado
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproduce el sonido
                    SoundPool.playWhistle(getContext());
                }
                // Si Configuraciones, Voz Activada
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproduce el nombre del ejercicio
                    String mText = ejercicioName;
                    ttsManager.initQueue(mText);
                }

                progressBar.setProgress(0);

                // Carga fragment seleccionado
                Fragment fragmentcar = new M12();
                loadFragment(fragmentcar);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a timer cancelled through onPause stays stopped until
        // continuar is pressed.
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
        // Leaving the foreground pauses the countdown the same way the pause button does, through
        // the flag checked at the next tick.
        isPaused = true;
    }

    // Metodo usado para cargar los fragments seleccionados
    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host activity, so this only works while the fragment is
        // attached; that activity's support fragment manager swaps the content of content_main.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        // commit() schedules the replacement; it does not run immediately.
        ft.commit();
    }

}
