package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.M2_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.w.M11;

public class P11 extends Fragment {

    String ejercicio0Name;  //nombres del ejercicio..
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private int duration;  //duracion total
    private long timeRemaining = 0; //para la duracion restante... este se actualiza con ontick
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This fragment is the rest period before exercise 11. ejercicio0Name holds the previous
        // exercise's name, which the left button announces.
        ejercicio0Name = M2_1Activity.ejercicio10;  // nombre del ejercicio anterior.. que se usa para en el btn back, para ir al ejercicio anterior..
        ejercicioName = M2_1Activity.ejercicio11;
        ejercicioDesc = M2_1Activity.desc11;
        ejercicioGif = M2_1Activity.gif11;
        ejercicioVideo = M2_1Activity.video11;

        //***************************************************************************************GLOBAL: titulo
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        //***************************************************************************************GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        //cargar gif por link
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //***************************************************************************************GENERAL: resaltar ejercicio actual
        ImageView ejercicio = view.findViewById(R.id.ejer11);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This value is in pixels, not dp. It enlarges the icon for exercise 11 in the strip of
        // exercises.
        ejercicio.getLayoutParams().height = 100;

        //***************************************************************************************LAYOUT-CLICK: info
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                //pausar gif
                gifImageView.stopAnimation();
                //pausar ronda
                isPaused = true;
                // Opening the detail screen pauses the round first. The user then resumes it with
                // Continuar.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                //enviar nombre del ejercicio,
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //***************************************************************************************GENERAL: textPausa
        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        //***************************************************************************************IMAGEVIEW: comprobar si se habilito el audio
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //duracion durante la pausa
        duration = Integer.parseInt(M2_1Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar el ProgressBar 180 grados
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //***************************************************************************************TIMER
        //ejecutar la cuenta regresiva
        long totalTimeInMillis = duration * 1000; // Convertir segundos a milisegundos
        //**************************************************************************************** pausa
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pausar gif
                gifImageView.stopAnimation();
                // Pausar la ronda
                isPaused = true;

                //verificar si se habilito el audio para contar.
                if(sharedPref.getBoolean("voz", true)){
                    String snWeiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snWeiter);
                }

            }
        });

        //***************************************************************************************BACK
        //***************************************************************************************BUTTON: left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar la ronda
                isPaused = true;
                // isCanceled is set together with isPaused, so the timer stops before this
                // fragment is replaced.
                isCanceled = true;

                //verificar si se habilito el audio para contar.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                // The left button goes back to the previous exercise screen, M10, and announces
                // its name, ejercicio0Name.
                loadFragment(new M10());
            }
        });
        //***************************************************************************************BUTTON: right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar la ronda
                isPaused = true;
                isCanceled = true;

                //verificar si se habilito el audio para contar.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // The right button skips the rest of the pause and opens the exercise screen M11
                // for this fragment's exercise.
                loadFragment(new M11());
            }
        });

        //***************************************************************************************BUTTON: IMAGEVIEW-CONTINUAR
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }
                //reanudar desde donde se quedo el gif
                gifImageView.startAnimation();
                // Reanudar la ronda
                isPaused = false;
                // Both flags are cleared before the new timer starts, so that its first tick does
                // not cancel it straight away.
                isCanceled = false;

                // Tiempo restante al momento de la pausa
                long millisUntilFinished = timeRemaining;

                // Resuming starts a new timer from the last value saved by onTick, because a timer
                // stopped by the pause flag is cancelled and cannot be restarted. If the pause
                // came before the first tick, timeRemaining is still 0, so this timer ends at once
                // and moves on to M11.
                new CountDownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el countdown timer ha sido pausado o cancelado
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Actualizar la interfaz de usuario con el tiempo restante
                        long seconds = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(seconds));

                        // Actualiza el progress bar

                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Guardar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        //regresar al fragment correspondiente
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Iniciar el countdown timer inicial
        new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si el countdown timer ha sido pausado o cancelado
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Actualizar la interfaz de usuario con el tiempo restante
                long seconds = millisUntilFinished / 1000;
                textView.setText(String.valueOf(seconds));

                // Actualiza el progress bar
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Guardar el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Reproducir el pitido de finalización si está habilitado
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Reproducir la voz de finalización si está habilitada
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                //reemplazar al siguiente ejercicio.. **************
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resume the gif animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pause the gif animation
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pausar la ronda
        gifImageView.stopAnimation();
        // Leaving the screen pauses the round, but nothing here restarts the timer when the user
        // returns. The user has to press Continuar.
        isPaused = true;
    }

    //***************FUNCION PARA HACER LOS CAMBIOS REUTILIZABLES *****************
    public void loadFragment(Fragment fragment){
        // This replaces the whole content_main container without adding to the back stack, so Back
        // does not return to this pause screen.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
