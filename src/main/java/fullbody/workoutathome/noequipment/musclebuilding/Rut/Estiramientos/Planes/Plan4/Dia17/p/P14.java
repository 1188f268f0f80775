/*
 * Runs the rest countdown shown before exercise 14 of the Dia17 day. It reads that exercise's
 * name, description, GIF and video from static fields on Dia17, shows the title and animated GIF,
 * and counts down Dia17.timePause seconds on a text view and a progress bar. Pausing, skipping and
 * opening the details all set the shared isPaused/isCanceled flags; each running timer checks them
 * on every tick and cancels itself. Continuing starts a new timer from timeRemaining, the last
 * value a running tick stored. When a countdown ends, or the right arrow is pressed, the fragment
 * is replaced with M14, and the left arrow replaces it with M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia17.timePause; it is also the base of the
     * divisor used for the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, the arrows and onPause. A ticking timer that sees it true cancels itself
     * instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still running stops on its next tick once this
     * fragment has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick, and continuar restarts from this value. It
     * stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the previous exercise's name (Dia17.ejercicio13), which is spoken when
     * going back with the left arrow.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are read once when the view is created, so later changes to the Dia17 fields are
        // not seen until the view is rebuilt.
        ejercicio0Name = Dia17.ejercicio13;
        ejercicioName = Dia17.ejercicio14;
        ejercicioDesc = Dia17.desc14;
        ejercicioGif = Dia17.gif14;
        ejercicioVideo = Dia17.video14;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer14); // ID de la imagen en el layout
        imageView.setImageResource(R.drawable.ic_ejercicios); // Establecer la imagen de origen

// Obtener el color desde tus recursos
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);

// Crear un filtro de color de color y aplicar el filtro a la imagen
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

// Asegurarse de que la altura se establezca en 100 píxeles
        imageView.getLayoutParams().height = 100;



        // These are effectively final local copies, so the anonymous info listener can capture
        // them.
        String titulo2 = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        // Al hacer clic en la tarjeta de info
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown. Nothing resumes it when the detail
                // screen closes; the continuar button has to be pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not an integer string, and
        // then the view is not created.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar, so it empties from the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds for the first timer; for example, a timePause of "30"
        // gives 30000.
        long duration1 = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on by default when the "voz" preference has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        // left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both flags are set before navigating, so the active timer cancels itself on its
                // next tick instead of reaching onFinish and loading a fragment again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                // Goes back to M13 after announcing the previous exercise's name.
                loadFragment(new M13());
            }
        });

        // right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                // Skips the rest of the countdown and goes straight to M14, the same target the
                // countdown reaches when it finishes.
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the stored remaining time with a 100 ms interval. The flags are
                // cleared first so the new timer's ticks are not cancelled straight away.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Dividing by duration*10 scales milliseconds to 0–100. With duration
                            // 30 the divisor is 300, so 30000 ms gives 100, 15000 gives 50 and 299
                            // gives 0.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one moves on without the whistle, the
                    // voice prompt or the progress reset.
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as the view is built and runs for the full rest
        // length.
        new CountDownTimer(duration1, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds rounded down; for example, 4900 ms
                    // shows 4.
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The "pito" preference controls the whistle at the end of the rest and, like
                // "voz", defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                // Resetea el progreso del ProgressBar a 0
                progressBar.setProgress(0);

                // Moves on automatically to M14 once the rest ends.
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation. The countdown stays stopped, because onPause set
        // isPaused and only continuar clears it.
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
        // Setting the flag makes any running timer cancel itself when the fragment leaves the
        // foreground, while timeRemaining keeps its last value for continuar.
        isPaused = true;
    }

    // Cargar el Fragment
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in R.id.content_main with the given one. getActivity() is
        // used directly, so the fragment must still be attached when this is called.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
