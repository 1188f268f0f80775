package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.p;

import android.content.Context;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen before Dia04ActTime.ejercicio09. It counts down timePause seconds and then replaces
 * itself with M9. The arrows go to M8 or M9 at once, and the info card opens DetailActCls for the
 * upcoming exercise.
 */
public class P9 extends Fragment {

    /**
     * Created in onCreateView and used for every spoken cue when the "voz" preference is on, which
     * is the default.
     */
    private TTSManager ttsManager = null;
    /**
     * Read from the static fields of Dia04ActTime each time the view is built.
     */
    String ejercicioName,ejercicioDesc, ejercicio0Name,ejercicioGif,ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds; it is also the divisor for the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Both running timers read isPaused and isCanceled on every tick. When either is set, the
     * timer stops itself on its next tick, within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows. It stops a timer the same way isPaused does, and Continue clears
     * both.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every active tick, so Continue restarts from the last value shown rather than
     * from the full pause.
     */
    private long timeRemaining = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The name of the previous exercise, spoken when the left button goes back to M8.
        ejercicio0Name = Dia04ActTime.ejercicio08;
        ejercicioName = Dia04ActTime.ejercicio09;
        ejercicioDesc = Dia04ActTime.desc09;
        ejercicioGif = Dia04ActTime.gif09;
        ejercicioVideo = Dia04ActTime.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        // The title names the upcoming exercise, which M9 shows next.
        titulo.setText(ejercicioName);

        // MOSTRAR GIF:
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads whatever ejercicioGif holds into the view; the animation itself is started
        // in onStart.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // MOSTRAR IMAGEN AL LADO DEL EJERCICIO:
        ImageView imageEjercicio = view.findViewById(R.id.ejer9);
        imageEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints the whole icon red, marking the ejer9 slot as the current step of the
        // strip.
        imageEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // AJUSTAR TAMANO DE LA IMAGEN:
        ViewGroup.LayoutParams params = imageEjercicio.getLayoutParams();
        // The height is in raw pixels, not dp.
        params.height = 100;

        // CONFIGURAR EL OnClickListener PARA EL CARDVIEW
        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        // R.id.info is cast to LinearLayout here, so a different view type in the layout fails
        // with ClassCastException.
        LinearLayout cardView = view.findViewById(R.id.info);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here stops the countdown while the detail screen is open; Continue
                // resumes it.
                isPaused = true;
                // Taken at click time, while the fragment is attached.
                Context context = P9.this.getContext();
                Intent intent = new Intent(context, DetailActCls.class);
                // The extras use the keys titulo, desc, gif and video, the same four keys as the
                // other screens of this day.
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // APLICAR TEXTO DE PAUSA EN EL LAYOUT:
        TextView textPausa = view.findViewById(R.id.textPausa);
        // The caption stays R.string.preparate for the whole pause.
        textPausa.setText(R.string.preparate);

        // OBTENER TIEMPO DE PAUSA DESDE LA CLASE EJERCICIO:
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, and
        // this fragment then fails to build.
        duration = Integer.parseInt(Dia04ActTime.timePause);

        // CONFIGURAR PROGRESSBAR:
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it visually drains toward the opposite side as
        // progress falls.
        progressBar.setRotation(180);

        // CONFIGURAR TEXTVIEW:
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Must be ready before the first timer below starts, since its onFinish may speak.
        ttsManager.init(getContext());

        // The multiplication is done in int before widening to long. For example, 30 s gives 30000
        // ms.
        final long timeInMillisecondsPause = (duration * 1000); // CONVIERTE SEGUNDO A MILISEGUNDOS

        // ASIGNAR BOTON PAUSA:
        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // FUNCION TEXTO DE VOZ:
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    // Speaking is only a cue; the pause itself comes from isPaused above.
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        // ASIGNAR BOTON LEFT:
        ImageView leftBtn = view.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled stops the running timer before the fragment is replaced, so its
                // countdown no longer drives this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0Namee = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0Namee);
                }
                // Back to M8, the exercise just before this rest.
                loadFragment(new M8());
            }
        });

        // ASIGNAR BOTON RIGHT:
        ImageView rightBtn = view.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The same stop as for the left button, before moving ahead to M9.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNamee = ejercicioName;
                    ttsManager.initQueue(ejercicioNamee);
                }
                // Skips the rest of the pause and goes straight to M9.
                loadFragment(new M9());
            }
        });


        // ASIGNAR BOTON CONTINUAR:
        ImageView btnCont = view.findViewById(R.id.continuar);
        btnCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FUNCION TEXTO DE VOZ:
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_weiter);
                    // Despite the variable name, the text spoken here is R.string.sn_weiter.
                    ttsManager.initQueue(sn_pause);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it straight away.
                isPaused = false;
                isCanceled = false;
                // Each press starts a new timer from timeRemaining. An earlier timer keeps running
                // until a tick sees one of the flags set.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Progress is a percentage of the full pause. With duration 30 the divisor
                        // is 300, so 15000 ms left gives 50.
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, rounded down: 14900 ms shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // CALCULA EL PORCENTAJE DE PROGRESO:
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // ACTUALIZA LA BARRA DE PROGRESO:
                            progressBar.setProgress(progress);
                            // The resumed timer keeps saving its position, so pausing again and
                            // continuing still resumes in the right place.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si se presiona el botón cancelar o siguiente, se cancela la cuenta regresiva:
                            cancel();
                        }
                    }
                    // Unlike the first countdown, reaching zero after a resume opens M9 without
                    // the whistle or spoken name.
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

// CUENTA REGRESIVA EN TEXTVIEW:
        new CountDownTimer(timeInMillisecondsPause, 100) {
            public void onTick(long millisUntilFinished) {
                // This is the first countdown, which starts as soon as the view is built.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcula el porcentaje de progreso:
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Actualiza la barra de progreso:
                    progressBar.setProgress(progress);
                    // Stored for Continue. A pause pressed before the first tick leaves this at 0,
                    // so Continue then starts a timer of 0 ms.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se presiona el botón cancelar o siguiente, se cancela la cuenta regresiva:
                    cancel();
                }
            }

            // The whistle and the next exercise's name each play only when their preference is on.
            // Both preferences are on by default.
            public void onFinish() {
                // FUNCION HABILITAR PITO:
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle and speech are queued before the fragment is replaced, while
                    // getContext() is still attached.
                    SoundPool.playWhistle(getContext());
                }
                // FUNCION TEXTO DE VOZ:
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioNamee = ejercicioName;
                    ttsManager.initQueue(ejercicioNamee);
                }


                // Empties the bar at the moment M9 takes over the screen.
                progressBar.setProgress(0);
                // ABRIR SIGUIENTE EJERCICIO:
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // INICIAR GIF AL LLAMAR A LA CLASE
        gifImageView.startAnimation();

    }
    @Override
    public void onStop() {
        super.onStop();
        // PARAR GIF AL PAUSAR EN SEGUNDO PLANO
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // PARAR GIF AL PAUSAR EN SEGUNDO PLANO
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, and it stays paused until Continue is pressed.
        isPaused = true;
    }

    /**
     * Replaces this fragment in content_main without adding it to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this must only run while
        // attached; both timer callbacks and button clicks call it.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
