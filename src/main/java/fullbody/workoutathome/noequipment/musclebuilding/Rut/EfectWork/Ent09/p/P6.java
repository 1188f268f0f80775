/*
 * Shows the upcoming exercise's name, GIF and detail link during a countdown of Ent09Act.timePause
 * seconds, drawn on a text view and a progress bar, then replaces itself with M6 in
 * R.id.content_main. Each timer tick checks the shared isPaused and isCanceled flags and cancels
 * itself if either is set; otherwise it saves the milliseconds left in timeRemaining. Pause, the
 * info link and onPause set only isPaused, so the countdown halts on its next tick. Play clears
 * both flags and builds a new timer from timeRemaining. The left and right buttons set both flags
 * and go straight to M5 or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.Ent09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w.M6;

public class P6 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Countdown length in whole seconds from Ent09Act.timePause; also used to scale the progress
     * percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Filled from static fields of Ent09Act when the view is built: ejercicio0Name is entry 05,
     * spoken only when going back; the rest describe entry 06 shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Checked at every tick of a running timer, which cancels itself when it is true; only play
     * resets it.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused by the left and right buttons; reset only by play.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last tick that ran; 0 until the first tick stores a value.
     */
    private long timeRemaining = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Ent09Act.ejercicio05;
        ejercicioName = Ent09Act.ejercicio06;
        ejercicioDesc = Ent09Act.desc06;
        ejercicioGif = Ent09Act.gif06;
        ejercicioVideo = Ent09Act.video06;
        //Nombre ejercicio
        TextView ejercicio = view.findViewById(R.id.titulo);
        String titulo = ejercicioName;
        ejercicio.setText(titulo);


        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        //string gif imagen
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //IMG
        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        int heightInDp = 100;
        imageView.getLayoutParams().height = heightInDp;

        // Pasar valores a la actividad de detalle
        String titu = ejercicioName;
        // Local copies of the exercise data, captured by the click listener below.
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the detail screen freezes the GIF and pauses the countdown; play resumes
                // both.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Extras go under the keys titulo, desc, gif and video, which the receiving
                // activity must read under the same names.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //Texto pausa
        TextView titulo_pause = view.findViewById(R.id.textPausa);
        titulo_pause.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException is thrown unless timePause is a plain integer string; "45" gives
        // 45.
        duration = Integer.parseInt(Ent09Act.timePause);

        // Configurar ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // A half turn makes the bar drain toward the end opposite its default direction.
        progressBar.setRotation(180);

        // Configurar TextView
        textView = view.findViewById(R.id.timer);

        // Classe ayuda para voz/audio
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converted to milliseconds: 45 seconds become 45000.
        long duracion = duration * 1000;

        // BTN PAUSA
        ImageView btn_pausa = view.findViewById(R.id.pausa);
        btn_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes; the timer notices on its next tick and cancels, keeping
                // timeRemaining at the last saved value.
                isPaused = true;

                // Spoken cues run unless the "voz" preference is false; the same test guards every
                // spoken text here.
                boolean signos = sharedPref.getBoolean("voz", true);
                if(signos){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        // BTN IZQUIERDO
        ImageView btn_rewind = view.findViewById(R.id.left);
        btn_rewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the current timer so it cannot navigate once this fragment is
                // gone.
                isCanceled = true;

                boolean signos = sharedPref.getBoolean("voz", true);
                if(signos){
                    // Going back speaks entry 05's name, then M5 replaces this fragment.
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }

                // Regresar al fragmento anterior
               loadFragment(new M5());
            }
        });

        // BTN DERECHO
        ImageView btn_forward = view.findViewById(R.id.right);
        btn_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                boolean signos = sharedPref.getBoolean("voz", true);
                if(signos){
                    // Going forward speaks this screen's exercise, then M6 replaces this fragment.
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                // Terminar el fragmento actual
                loadFragment(new M6());
            }
        });

        // BTN PLAY
        ImageView btn_play = view.findViewById(R.id.continuar);
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean signos = sharedPref.getBoolean("voz", true);
                if(signos){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Reanudar la reproducción del GIF
                gifImageView.startAnimation();
                // Clearing both flags first keeps the new timer's first tick from cancelling it.
                isPaused = false;
                isCanceled = false;

                // Continuar con la cuenta regresiva desde el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si se ha pausado
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Actualizar TextView con el tiempo restante
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Actualizar el valor de la barra de progreso
                        int progreso = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progreso);
                        // Guardar el tiempo restante para retomarlo al continuar
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Agregar otro fragmento cuando termine el tiempo de descanso
                        loadFragment(new M6());
                    }
                };
                countDownTimer.start();
            }
        });

        // Inicializar y ejecutar el contador del tiempo
        CountDownTimer countDownTimer = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si se ha pausado
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Actualizar TextView con el tiempo restante
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Actualiza el valor de la barra de progreso
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Guardar el tiempo restante para retomarlo al continuar
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // The whistle sounds unless the "pito" preference is false.
                boolean extra = sharedPref.getBoolean("pito", true);
                if(extra){
                    SoundPool.playWhistle(getContext());
                }

                boolean signos = sharedPref.getBoolean("voz", true);
                if(signos){
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                // Restablecer la barra de progreso
                progressBar.setProgress(0);

                // Agregar el siguiente fragmento cuando termine el tiempo de descanso
                loadFragment(new M6());
            }
        };
        countDownTimer.start();

        return view;
    }

    // Iniciar la reproducción automática del GIF al iniciar el fragmento
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a countdown halted by onPause resumes only through the play
        // button.
        gifImageView.startAnimation();
    }

    // Pausar la reproducción del GIF al detener el fragmento
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Pausar la reproducción del GIF al pausar el fragmento
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background halts the countdown through the same flag as the pause button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() is null otherwise; the given fragment
        // replaces the current content of R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
