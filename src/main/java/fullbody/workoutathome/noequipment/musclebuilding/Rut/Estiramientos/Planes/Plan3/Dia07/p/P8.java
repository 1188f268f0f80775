/*
 * Shows a timed rest screen before the exercise stored in the 08 entries of Dia07: it displays
 * that exercise's name and GIF and counts down Dia07.timePause seconds. When the countdown
 * finishes, the fragment whistles and speaks the name if the preferences allow, then replaces
 * itself with M8. The left button jumps back to M7 and the right button skips straight to M8.
 * Pause, the info panel and onPause all stop the countdown through the shared isPaused and
 * isCanceled flags. The continuar button starts a fresh timer from timeRemaining, which every tick
 * keeps current.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.exercise.M8;

public class P8 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * These flags are the only way a countdown is stopped: each onTick checks them and cancels its
     * own timer when either is set. timeRemaining holds the last milliseconds left seen by a
     * running tick, so continuar can resume from there.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Cargar los nombres,desc,ruta a los gif,videos

        ejercicio0Name = Dia07.ejercicio07;

        // The 08 entries describe the exercise that follows this rest. ejercicio0Name (the 07
        // entry) is only spoken when the left button goes back.
        ejercicioName = Dia07.ejercicio08;
        ejercicioDesc = Dia07.desc08;
        ejercicioGif = Dia07.gif08;
        ejercicioVideo = Dia07.video08;

        //set ejercicioName al TextView del fragment
        TextView textViewName = rootView.findViewById(R.id.titulo);
        textViewName.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Cargar el GIF en el GifImageView con Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // ejer8 marks this position in the layout's row of exercise icons. SRC_IN tints only the
        // icon's opaque shape with the dark red colour.
        ImageView imageView = rootView.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        int height = 100; // Altura deseada en píxeles
        imageView.getLayoutParams().height = height;

        // These copies are effectively final locals that the anonymous listener below captures, so
        // the details screen receives the values read when the view was created.
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v=ejercicioVideo;

        LinearLayout layoutInfo=rootView.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details stops the GIF and raises isPaused, so the countdown cancels
                // itself at its next tick. Nothing restarts it on return except the continuar
                // button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                //no necesito enviar la clase
                startActivity(intent);
            }
        });

        //inicializo texto de pausa
        TextView textViewPausa=rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);
        //Inicializo preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //===pausa=========================================
        duration = Integer.parseInt(Dia07.timePause);
        // Encontrar las vistas por sus IDs definidos en el layout XML
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);//se pone invertido para que se vacie con el tiempo
        textView = rootView.findViewById(R.id.timer);
        // Every spoken cue below goes through this one TTSManager. Each cue is gated by the "voz"
        // preference, which counts as on when it was never set.
        ttsManager=new TTSManager();
        ttsManager.init(getContext());

        // Convierte la duración a milisegundos
        long durationMillis = duration * 1000;
        //create timer countdown
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Actualiza la vista del temporizador
                if (!isPaused && !isCanceled) {
                    // Whole seconds are shown truncated, so 14999 ms left displays 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For example, a duration of 30 gives 30000 ms and a divisor of 300, so
                    // progress is 100 at the start, 50 at 15000 ms and 0 at the end. timePause
                    // must parse as an integer, since parseInt throws otherwise, and must be above
                    // zero for this division.
                    int progress=(int) (millisUntilFinished / (duration*10));//va de 100 a 0
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el temporizador ha sido pausado o cancelado, cancela el temporizador
                    cancel();
                }
            }

            // Reached only when the first countdown runs out: it plays the whistle if "pito" is on
            // or unset, announces the coming exercise, empties the bar and hands the container to
            // M8.
            public void onFinish() {
                //aqui lleva el pito
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeek = ejercicioName;
                    ttsManager.initQueue(toSpeek);
                }

                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        // Configura el OnClickListener del botón pausa
        ImageView pausarButton = rootView.findViewById(R.id.pausa);
        // Pause only stops the GIF and raises the flag. The running timer sees the flag at its
        // next tick, about 100 ms later, and cancels, leaving timeRemaining at the last value
        // shown.
        pausarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the Gif
                gifImageView.stopAnimation();
                // Pause the countdown timer
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeek = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeek);
                }
            }
        });

        // Configura el OnClickListener del botón izquierdo
        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running countdown stops touching the views and
                // cancels itself once this screen has been replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    // Going back announces the 07 name, which matches the M7 screen loaded next.
                    String toSpeek = ejercicio0Name;
                    ttsManager.initQueue(toSpeek);
                }

                // Aquí envía a ex7
                loadFragment(new M7());
            }
        });

        // Configura el OnClickListener del botón derecho
        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping the rest uses the same stop flags, then loads M8 at once, the same
                // screen the countdown would reach on its own.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeek = ejercicioName;
                    ttsManager.initQueue(toSpeek);
                }

                // Aquí envía a ex8
                loadFragment(new M8());
            }
        });

        // Configura el OnClickListener del botón de continuar con temporizador nuevo
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeek = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeek);
                }

                // Continue to play the Gif
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it straight away.
                isPaused = false;
                isCanceled = false;

                // Continue the countdown timer with the remaining time
                long remainingTime = timeRemaining;


                // The new timer runs from timeRemaining but still scales progress by the full
                // duration. For example, with a duration of 30 and a pause at 12400 ms left, the
                // bar resumes at 12400 / 300 = 41.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress=(int) (millisUntilFinished / (duration*10));//va de 100 a 0
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first countdown, this one only moves on to M8, with no whistle
                    // and no spoken name.
                    public void onFinish() {
                        // Aquí envía a ejercicio
                        loadFragment(new M8());
                    }
                }.start();
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the GIF. isPaused keeps any value set by onPause, so the countdown
        // stays stopped until continuar is pressed.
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
        // Leaving the screen counts as a pause: the flag makes the running timer cancel at its
        // next tick, and timeRemaining keeps the point to resume from.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the host activity with the given fragment, which
     * removes this one. It calls getActivity(), so it needs the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
