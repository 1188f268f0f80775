/*
 * Shows a timed rest screen before the tenth entry of WaEnt04, taking its name, description,
 * animation and video from static WaEnt04 fields. onCreateView fills the pause layout and starts a
 * countdown of WaEnt04.timePause seconds. Each tick of the countdown updates a seconds label and a
 * progress bar. When the countdown ends it can whistle and speak the exercise name, then it swaps
 * an M10 fragment into content_main. The pause, info, previous and next controls and onPause stop
 * the count only by setting isPaused or isCanceled, which every tick checks. timeRemaining keeps
 * the last ticked value so that the resume control can start a fresh timer from that point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.WaEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w.M9;

public class P10 extends Fragment {
    //TTS
    private TTSManager ttsManager = null;
    /**
     * Default preferences; the "voz" and "pito" booleans both default to true, and they gate
     * speech and the whistle.
     */
    private SharedPreferences sharedPref;
    /**
     * Any tick that sees this flag set cancels its own timer, so the count stops on the next tick
     * rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons and cleared by resume; it stops a timer the same
     * way isPaused does.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds; it also divides each tick's remaining time, so it must be positive.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Remaining milliseconds from the latest accepted tick; it stays 0 until a tick runs, and the
     * resume timer starts from it.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Only the previous button uses this name, as its spoken prompt.
        ejercicio0Name = WaEnt04.ejercicio09;
        ejercicioName = WaEnt04.ejercicio10;
        ejercicioDesc = WaEnt04. desc10;
        ejercicioGif = WaEnt04.gif10;
        ejercicioVideo = WaEnt04.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //Gif player
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Iconos
        ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels on the existing layout params before the view is first laid
        // out.
        ejer.getLayoutParams().height = 100;

        //Info y descripcion
        String finalTitulo = ejercicioName;
        // Local copies captured by the info listener when the view is created.
        String finalDesc = ejercicioDesc;
        String finalGif = ejercicioGif;
        String finalVideo = ejercicioVideo;
        LinearLayout llinfo = view.findViewById(R.id.info);
        llinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Halts the countdown; onStart later restarts only the GIF, so the user must press
                // resume to continue after returning from the detail screen.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        //PREPARATE
        TextView pre = view.findViewById(R.id.textPausa);
        pre.setText(R.string.preparate);

        //OBTENER PREFERENCIAS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //OBTENER VALOR TIEMPO PAUSAFINAL
        String timePause = WaEnt04.timePause;
        // parseInt throws NumberFormatException if timePause is not a plain integer, which aborts
        // view creation.
        duration = Integer.parseInt(timePause);

        //Progress Bar
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty toward the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Instanciamos TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //DETENER TEMPORIZADOR Y VANGUARDAR O RETROCEDER U OTROS BOTONES
        long millis = duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause leaves isCanceled false and keeps timeRemaining, so resume continues from the last
        // tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //detener gif
                gifImageView.stopAnimation();
                //Cancelar cuenta progress y texto
                isPaused = true;

                //Voz
                if (sharedPref.getBoolean("voz", true) == true) {
                    String ny = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ny);
                }
            }
        });

        //IMAGEN BOTON ANTERIOR
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Cancelar cuenta progress y texto
                isPaused = true;
                // Both flags are raised before the replacement, so the running timer cancels
                // itself on its next tick.
                isCanceled = true;

                //Voz
                if (sharedPref.getBoolean("voz", true) == true) {
                    String nname = ejercicio0Name;
                    ttsManager.initQueue(nname);
                }

                //Retroceder
                loadFragment(new M9());
            }
        });

        //IMAGEN BOTON SIGUIENTE
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Cancelar cuenta progress y texto
                isPaused = true;
                isCanceled = true;

                //Voz
                if (sharedPref.getBoolean("voz", true) == true) {
                    // Speaks this screen's own exercise name, the same prompt that ends the
                    // countdown.
                    String nname = ejercicioName;
                    ttsManager.initQueue(nname);
                }

                //Vanguardar
                loadFragment(new M10());
            }
        });

        //IMAGEN BOTON REANUDAR
        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Voz
                if (sharedPref.getBoolean("voz", true) == true) {
                    String nstart = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nstart);
                }

                //desbloquear gif
                gifImageView.startAnimation();

                //Entrar de nuevo en cuenta progress y texto
                isPaused = false;
                // The new timer starts from timeRemaining, which is still 0 if the first timer
                // never ticked. Its onFinish loads M10 without the whistle or spoken name.
                isCanceled = false;
                // Crear un nuevo temporizador con el tiempo restante, con pasos de 100 ms
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        //Cancelar cuenta progress y texto
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Actualizar el texto con los segundos restantes
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Remaining ms divided by duration*10 falls from 100 to 0 over the
                            // pause; with duration 30, 15000 ms left gives 15000/300 = 50.
                            progressBar.setProgress(progress);

                            // Update the timeRemaining variable with the current remaining time
                            timeRemaining = millisUntilFinished; // Update timeRemaining
                        }
                    }
                    //Cuenta acaba
                    @Override
                    public void onFinish() {
                        //Vanguardar
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Crear un nuevo temporizador con pasos de 100 ms
        new CountDownTimer(millis, 100) {
            // Counts over duration*1000 ms in 100 ms steps. The label uses integer division, so
            // 2900 ms shows 2.
            @Override
            public void onTick(long millisUntilFinished) {
                //Cancelar cuenta progress y texto
                if (isPaused || isCanceled) {
                    // The timer ends itself here; any later counting comes only from a timer made
                    // by the resume control.
                    this.cancel();
                } else {
                    // Actualizar el texto con los segundos restantes
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update the timeRemaining variable with the current remaining time
                    timeRemaining = millisUntilFinished; // Update timeRemaining
                }
            }
            //Cuenta acaba
            @Override
            public void onFinish() {
                //Pito
                if (sharedPref.getBoolean("pito", true) == true) {
                    // Whistle and speech are separate preference checks, and the fragment still
                    // advances with both off.
                    SoundPool.playWhistle(getContext());
                }

                //Voz
                if (sharedPref.getBoolean("voz", true) == true) {
                    String nname = ejercicioName;
                    ttsManager.initQueue(nname);
                }

                //Cuenta acaba
                progressBar.setProgress(0); // Establece el progreso final

                //Vanguardar
                loadFragment(new M10());
            }

        }.start();

        return view;
    }

    //Gif Listener
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped.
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
        // Leaving the foreground stops the countdown on its next tick.
        isPaused = true;
    }

    //Vanguardar y retroceder programa
    public void loadFragment(Fragment fragment) {
        // Reemplazar el contenido del fragmento
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Replaces whatever sits in the host activity's content_main; it needs getActivity() to be
        // attached, and commit schedules the change rather than running it at once.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
