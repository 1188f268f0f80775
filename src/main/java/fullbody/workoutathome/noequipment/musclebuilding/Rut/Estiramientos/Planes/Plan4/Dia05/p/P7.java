/*
 * Runs the timed rest screen shown before the seventh exercise of this day's stretching plan,
 * counting down the pause length from Dia05 while showing that exercise's name and GIF. The
 * listeners and the countdown timers share the isPaused, isCanceled and timeRemaining fields.
 * Buttons set the flags, and each timer checks them on every tick and then cancels itself. When
 * the countdown ends, the screen can whistle and speak the exercise name, then replaces itself
 * with M7. Back goes to M6, forward goes to M7, and resume restarts a timer from the saved
 * remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w.M7;

public class P7 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds from Dia05.timePause. It must be positive, because the progress
     * formula divides by duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * Name of the previous exercise (Dia05.ejercicio06). It is spoken only when stepping back to
     * M6.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Read by the timers on every tick. A true value makes the timer cancel itself, which is how
     * every button and onPause stops the countdown.
     */
    private boolean isPaused = false;
    /**
     * Set only when stepping to another screen, so the abandoned countdown cannot finish and
     * replace the fragment again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick, used as the resume start value. It stays 0 if no tick
     * has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View aView;
        aView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia05.ejercicio06;
        ejercicioName = Dia05.ejercicio07;
        ejercicioDesc = Dia05.desc07;
        ejercicioGif = Dia05.gif07;
        ejercicioVideo = Dia05.video07;

        TextView ejer = aView.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);

        // GIF
        gifImageView = aView.findViewById(R.id.gifImageView);
        // The GIF comes from the Dia05 source through Glide. Animation is started and stopped in
        // onStart, onStop and by the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // IMAGEN DEL EJERCICIO
        ImageView ejer7 = aView.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer7.getLayoutParams();
        // The height value is in pixels, since LayoutParams does not convert from dp.
        params.height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        // LAYOUT INFO
        LinearLayout info = aView.findViewById(R.id.info);
        // Opening the detail activity pauses the countdown so the rest period is kept while it is
        // shown.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title);
                myIntent.putExtra("desc", desc);
                myIntent.putExtra("gif", gif);
                myIntent.putExtra("video", video);
                startActivity(myIntent);
            }
        });

        TextView pausaTxt = aView.findViewById(R.id.textPausa);
        pausaTxt.setText(R.string.preparate);

        // CONFIG SHAREDPREF & CONTEXT
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // OBTENER TIEMPO
        duration =  Integer.parseInt(Dia05.timePause);
        // INICIALIZAR CIRCULAR PROGRESS & TEXTVIEW
        progressBar = aView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = aView.findViewById(R.id.timer);
        // INICIALIZAR TTS
        ttsManager = new TTSManager();
        // A single TTS instance serves every prompt on this screen. Prompts play only while the
        // "voz" preference is on, which is the default.
        ttsManager.init(getContext());

        // Seconds to milliseconds. For example, "15" becomes 15000.
        final long MILLI_SECCONDS = duration * 1000;

        // BOTON PAUSE
        final ImageView pausa = aView.findViewById(R.id.pausa);
        // Pausing only sets the flag. The timer stops on its next tick, and timeRemaining holds
        // the resume point.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PAUSAR
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoVoz);
                }
            }
        });

        // BOTON STEP ATRAS
        final ImageView left = aView.findViewById(R.id.left);
        // Steps back to M6 and speaks that previous exercise's name.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags keeps the old countdown from later reaching onFinish and
                // loading M7 over the M6 screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = ejercicio0Name;
                    ttsManager.initQueue(textoVoz);
                }
                FragmentManager fragmentManager00 = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction00 = fragmentManager00.beginTransaction();
                M6 fragment00;
                fragment00 = new M6();
                fragmentTransaction00.replace(R.id.content_main, fragment00);
                fragmentTransaction00.commit();
            }
        });

        // BOTON STEP ADELANTE
        final ImageView right = aView.findViewById(R.id.right);
        // Ends the pause early and goes to M7, the same target as a finished countdown.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = ejercicioName;
                    ttsManager.initQueue(textoVoz);
                }
                FragmentManager fragmentManager00 = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction00 = fragmentManager00.beginTransaction();
                M7 fragment00;
                fragment00 = new M7();
                fragmentTransaction00.replace(R.id.content_main, fragment00);
                fragmentTransaction00.commit();
            }
        });

        // BOTON CONTINUAR TIEMPO
        final ImageView continuar = aView.findViewById(R.id.continuar);
        // Resuming builds a new timer from timeRemaining, since the earlier one has cancelled
        // itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoVoz);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled){
                            cancel();
                            // PAUSADO
                        } else {
                            // CONTAR
                            textView.setText(String.valueOf(l / 1000));
                            // Percent of the whole pause still left. With duration 15 and l =
                            // 9000, the progress is 9000 / 150 = 60.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saving l on each tick lets a later pause and resume continue from
                            // this point.
                            timeRemaining = l;
                        }
                    }

                    // When a resumed countdown finishes, the screen moves to M7 without the
                    // whistle or spoken name.
                    @Override
                    public void onFinish() {
                        // IR AL SIGUIENTE STEP
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        M7 fragment;
                        fragment = new M7();
                        fragmentTransaction.replace(R.id.content_main, fragment);
                        fragmentTransaction.commit();
                    }
                }.start();
            }
        });

        // TEMPORIZADOR
        new CountDownTimer(MILLI_SECCONDS, 100) {
            // The first countdown starts when the view is created and ticks every 100 ms. The text
            // shows truncated whole seconds, so l = 2950 shows 2.
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled){
                    cancel();
                    // PAUSADO
                } else {
                    // CONTAR
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }
            @Override
            public void onFinish() {
                // The whistle plays when the "pito" preference is on, which is the default. The
                // exercise name is then spoken as M7 is loaded.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = ejercicioName;
                    ttsManager.initQueue(textoVoz);
                }
                // TERMINO EL TIEMPO
                progressBar.setProgress(0);
                // This is reached only if no flag was set before the countdown ran out.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                M7 fragment = new M7();
                fragmentTransaction.replace(R.id.content_main, fragment);
                fragmentTransaction.commit();
            }
        }.start();

        return aView;
    }

    /**
     * Only the animation restarts here. The countdown stays stopped until resume is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Marks the countdown as paused so it cancels itself on the next tick while the fragment is
     * not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Helper that swaps the given fragment into content_main with a replace-and-commit
     * transaction.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
