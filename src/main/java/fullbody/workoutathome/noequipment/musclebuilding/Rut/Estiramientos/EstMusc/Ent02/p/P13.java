/*
 * Runs the rest countdown that comes before the entry with index 13 in EstMusc02's static exercise
 * fields, using entry 12 as the previous one. onCreateView sets the title, GIF, marker and
 * spoken-cue helper, parses EstMusc02.timePause into seconds and starts a timer whose ticks drive
 * the seconds label and progress bar. Pausing works through two shared flags: isPaused and
 * isCanceled are set by the buttons and onPause and read on each tick, and the timer cancels
 * itself when either is true. Continuar restarts from the saved timeRemaining; back goes to M12,
 * while next and either timer's end go to M13 through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.w.M13;

public class P13 extends Fragment {
    /**
     * Hold the index 13 entry of EstMusc02; they are passed on to DetailActCls when the info area
     * is tapped.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;                // Para el Detalle del Ejercicio
    String ejercicio0Name;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Parsed seconds of rest; both startDuration and the progress divisor come from it.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Read by every tick of either timer; once this or isCanceled is true, the timer calls
     * cancel() on itself instead of updating the view.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that changed the display, so it holds the last shown remaining time in
     * milliseconds and is 0 before the first such tick.
     */
    private long timeRemaining = 0;

    public P13() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Carga Layout Fragment
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        
        // The previous entry's name is kept only so the back button can speak it.
        ejercicio0Name = EstMusc02.ejercicio12;                                   // Para Anterior Ejercicio!!
        ejercicioName = EstMusc02.ejercicio13;                                   // Para Detalle del Ejercicio !!
        ejercicioDesc = EstMusc02.desc13;
        ejercicioGif = EstMusc02.gif13;
        ejercicioVideo = EstMusc02.video13;

// Carga Titulo
        TextView titleTextView = root.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

// Carga gifImageView
        gifImageView = root.findViewById(R.id.gifImageView);
        // The GIF loads once through Glide; afterwards, only its animation is started or stopped.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

// Carga Imagen circulo 1,2,3,4,..
        ImageView ejer13ImageView = root.findViewById(R.id.ejer13);
        // Only ejer13 is tinted and enlarged here, so this marker is the one set apart in the row.
        ejer13ImageView.setImageResource((R.drawable.ic_ejercicios));
        ejer13ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer13ImageView.getLayoutParams();
        // Height set in raw pixels, changing the existing LayoutParams before the first layout
        // pass.
        params.height = 100;

// Declara nuevas variables que tendran la informacion del Ejercicio a mostrar en la otra Clase
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

// Al tocar en la imagen, abriran una nueva ventana/clase con los detalles del ejercicio
        LinearLayout contentInfo = root.findViewById(R.id.info);
        // Opening the details pauses the countdown and stops the GIF first; the Intent carries the
        // four final copies made above as the extras titulo, desc, gif and video.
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
        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(EstMusc02.timePause);

// Carga ProgressBar (Reloj)
        progressBar = root.findViewById(R.id.progressBar);
        // A 180 degree rotation turns the bar around, so decreasing progress empties it from the
        // opposite end.
        progressBar.setRotation(180);

// Carga textView (Segundos)
        textView = root.findViewById(R.id.timer);

// Carga TextToSpeech
        ttsManager = new TTSManager();
        // All cues below go through this one manager's initQueue, each only when "voz" is true,
        // which is the default.
        ttsManager.init(getContext());

        // int multiplication widened to long; for example, 20 seconds becomes 20000 ms.
        final long startDuration = duration * 1000;

// Carga boton pausa
        ImageView pausaImageView = root.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detiene GIF
                gifImageView.stopAnimation();
                // No timer call here: the flag makes the running timer stop itself at its next
                // tick, keeping timeRemaining for continuar.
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
                // Both flags are raised so a running timer cancels itself on its next tick rather
                // than going on after navigation.
                isCanceled = true;   // Cancela el contador regresivo actual

                // Presiono boton, para detener tiempo
                // Si Configuraciones, Sonido Habilitado
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of entry 12, the exercise this button goes back to.
                    String mText = ejercicio0Name;
                    ttsManager.initQueue(mText);
                }
                
                // Carga fragment seleccionado
                Fragment fragmentcar = new M12();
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
                    // Speaks this exercise's name, as the first timer's onFinish also does, before
                    // loading M13.
                    String mText = ejercicioName;
                    ttsManager.initQueue(mText);
                }
                
                // Carga fragment seleccionado
                Fragment fragmentcar = new M13();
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
                // Both flags must be false, or the new timer would cancel itself on its first
                // tick.
                isCanceled = false;
                // Starts from the saved timeRemaining; its onFinish goes straight to M13, with no
                // whistle and no voice.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds shown are truncated, so 9500 ms left displays 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Progress maps the remaining time onto 100..0; with duration 20 and
                            // 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Only updated after the flag check passes, so a paused or cancelled
                            // tick never overwrites the saved value.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Since cancellation happens in onTick, a flag change takes effect at
                            // the next tick rather than at once.
                            cancel();   // Cancela el contador regresivo
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Carga fragment seleccionado
                        Fragment fragmentcar = new M13();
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
                // Same flag check and formulas as the resumed timer, starting from the full
                // startDuration.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();   // Cancela el contador regresivo
                }
            }

            // Runs only if this timer was never cancelled: it whistles if "pito" is on, speaks the
            // name if "voz" is on, sets progress to 0 and loads M13.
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
                Fragment fragmentcar = new M13();
                loadFragment(fragmentcar);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation; the countdown stays stopped after onPause until
        // continuar is tapped.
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
        // Going to the background pauses the countdown exactly as the pause button does.
        isPaused = true;
    }

    // Metodo usado para cargar los fragments seleccionados
    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() supplies the support fragment manager
        // that swaps the content of content_main.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        // The replacement is only scheduled by commit(); it does not take effect immediately.
        ft.commit();
    }

}
