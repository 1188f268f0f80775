package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.w.M13;

public class P13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicio0Name is the exercise before this pause (Dia16.ejercicio12), spoken when going
     * back; ejercicioName is the exercise that follows it.
     */
    String ejercicioName, ejercicio0Name;
    String ejercicioDesc,ejercicioGif,ejercicioVideo;
    /**
     * Rest length in whole seconds, parsed from Dia16.timePause; also used to scale the progress
     * value.
     */
    private int duration;
    /**
     * Set by the back and forward buttons and never cleared except by continue; while set, any
     * running timer cancels itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled, and 0 before the first tick;
     * continue restarts from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager=null;
    private GifImageView gifImageView;
    /**
     * Set by pause, the detail screen and onPause, and cleared only by the continue button.
     */
    private boolean isPaused = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // P13 sits between exercise 12 and exercise 13 in the shared Dia16 data, so index 12 is
        // the previous exercise and index 13 is the next.
        ejercicio0Name = Dia16.ejercicio12;
        ejercicioName = Dia16.ejercicio13;
        ejercicioDesc = Dia16.desc13;
        ejercicioGif = Dia16.gif13;
        ejercicioVideo = Dia16.video13;

        /*----- TITULO -------*/
        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        /*---Gif----*/
        gifImageView =view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        /*---Imagenes-----*/
        ImageView imageView = view.findViewById(R.id.ejer13);
        int enableColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(enableColor, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;
        // Local final copies captured by the click listener below, holding the field values as
        // they are at this point.
        final String titu =ejercicioName;
        final String desc =ejercicioDesc;
        final String gif =ejercicioGif;
        final String video =ejercicioVideo;

        LinearLayout leerMas =view.findViewById(R.id.info);
        leerMas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and setting isPaused freezes the countdown while the detail
                // activity is open; only the continue button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia16.timePause;
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, and
        // the view is then never returned.
        duration = Integer.parseInt(timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotate the progress bar
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // One TTS instance is created per view; every spoken prompt in the listeners and timers
        // queues text on it.
        ttsManager.init(getContext());
        // int arithmetic widened to long: a timePause of 30 gives 30000 ms.
        long pauseMillis = duration * 1000;
        /*------Contador de Tiempo----*/

        ImageView pausa =view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing only stops; no timer is started here. The voz preference defaults to
                // true, and the pause prompt is spoken only while it is true.
                isPaused = true;
                boolean disableTTS = sharedPref.getBoolean("voz", true);
                // Si el usuario no ha guardado "mute" la voz, entonces TTS (text to speech / voz)dira ....
                if (disableTTS) {
                    final Resources res = getResources();
                    final String  voz = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
            }
        });

        ImageView left =view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer. The previous exercise's name is spoken, and
                // M12 replaces this screen.
                isPaused = true;
                isCanceled = true;
                boolean disableTTS = sharedPref.getBoolean("voz", true);

                if (disableTTS) {
                    String voz = ejercicio0Name;
                    ttsManager.initQueue(voz);
                }
                loadFragment(new M12());
            }});

        ImageView right =view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: the timer stops, the next exercise's name is spoken
                // and M13 is shown at once.
                isPaused = true;
                isCanceled = true;
                boolean disableTTS = sharedPref.getBoolean("voz", true);

                if (disableTTS) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }
                loadFragment(new M13());
            }});

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the resume prompt when voz is true, then restarts the GIF.
                boolean disableTTS = sharedPref.getBoolean("voz", true);
                if (disableTTS) {
                    final Resources res = getResources();
                    final String  voz = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
                gifImageView.startAnimation();
                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;
                long currentMilis = timeRemaining;

                // This resumed timer counts down the same way as the first one, but its onFinish
                // only loads M13, with no whistle or voice prompt.
                new CountDownTimer(currentMilis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Contador de segundos
                            textView.setText("" + millisUntilFinished / 1000);

                            // Progreso de la Barra
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Initial countdown, started as soon as the view is built. Progress is millisUntilFinished
        // / (duration * 10): with duration 30 it starts at 30000 / 300 = 100 and reads 50 at 15000
        // ms, so the bar shows time left as a percentage.
        new CountDownTimer(pauseMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Contador de segundos
                    textView.setText("" + millisUntilFinished / 1000);

                    // Progreso de la Barra
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays when the pito preference is true, which is its default. The
                // next exercise's name is then spoken when voz is true.
                boolean disableWhistle = sharedPref.getBoolean("pito", true);
                if (disableWhistle) {
                    SoundPool.playWhistle(getContext());
                }
                boolean disableTTS = sharedPref.getBoolean("voz", true);
                if (disableTTS) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }

                // Progreso de la Barra
                progressBar.setProgress(0);
                // Reaching zero moves on to M13 without any tap.
                loadFragment(new M13());
            }
        }.start();

        return view;

    }

    /**
     * Restarts the GIF whenever the fragment starts; the countdown is not resumed here, so after
     * onPause the user must tap continue.
     */
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    //onPause onStop
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Setting isPaused makes the running timer cancel on its next tick, so leaving the screen
     * freezes the rest at timeRemaining.
     */
    public void onPause()
    {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Needs the fragment to be attached, because getActivity() supplies the host's support
     * FragmentManager. replace takes this fragment out of content_main, and commit schedules the
     * swap rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
