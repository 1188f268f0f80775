/*
 * Runs one timed exercise screen of the Dia20 stretching plan. onCreateView reads the eighth
 * exercise's title, description, GIF and video from static fields of Dia20, shows them, and starts
 * a countdown of Dia20.timeSerie seconds that refreshes a number and a progress bar every 100 ms.
 * Timers are never stopped from outside: pause, details, navigation and onPause only raise
 * isPaused or isCanceled, and the running timer cancels itself on its next tick, leaving the last
 * count in timeRemaining for the resume button to restart from. When a countdown ends,
 * onCountdownFinish whistles and speaks when the preferences allow, then swaps in P9 through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.exercise;

import android.content.Intent;
import android.content.SharedPreferences;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p.P9;

public class M8 extends Fragment {

    private TTSManager ttsManager = null;
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Both flags are polled by every tick of whichever timer is running; raising either one makes
     * that timer cancel itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick; it starts at 0 and is overwritten on every
     * tick that is not paused or cancelled.
     */
    private long timeRemaining = 0;
    /**
     * Filled once in onCreateView from the Dia20 statics; ejercicioNext holds exercise nine's name
     * for the forward and finish announcements.
     */
    String ejercicio, gif, desc, video, ejercicioNext;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //-----------------------CARGAR VALORES DE LA RUTINA----------------------
        ejercicio = Dia20.ejercicio08;
        desc = Dia20.desc08;
        gif = Dia20.gif08;
        video = Dia20.video08;
        ejercicioNext = Dia20.ejercicio09;
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF with this fragment's lifecycle, while starting and stopping its
        // animation is driven separately by onStart, onStop, onPause and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        //---------------------------LOS TOOLS------------------------------------------------
        ImageView ej1 = root.findViewById(R.id.ejer8);
        ej1.setImageResource(R.drawable.ic_tool_8);
        // The height, 100 pixels, is written straight into the layout params before the view is
        // attached, so it applies at the first layout pass.
        ej1.getLayoutParams().height=100; //SIZE IMAGEN
        //----------------------------ABRIR CLASE DETALLES RUTINA--------------------------------------------------
        String finalTitulo = ejercicio;
        // These locals fix the values at setup time, and they are what the details listener sends
        // to DetailActCls.
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        LinearLayout btnDetails = root.findViewById(R.id.info);
        btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //----------------DETENER EL GIF-------------
                gifImageView.stopAnimation();
                // Pausing first makes the running timer cancel on its next tick, so the countdown
                // cannot finish and navigate away while the details activity is open; the user
                // continues with the resume button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif );
                intent.putExtra("video", finalVideo );

                startActivity(intent);
            }
        });
        //------------SOUND------------------
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //---------------------CONTADOR-----------------------
        // Obtener la duración de la cuenta regresiva desde Dia20
        duration = Integer.parseInt(Dia20.timeSerie);
        //asignar id a los botones
        ImageView btnResume = root.findViewById(R.id.continuar);
        // configurar OnClickListener para el botón de reanudación
        btnResume.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            // Resume builds a fresh timer starting from the saved timeRemaining instead of reusing
            // the cancelled one, and clears both flags first so the new timer's own ticks do not
            // cancel it at once.
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled= false;
                // Inicializar el CountDownTimer con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // El activity ha sido pausado o cancelado, detener el contador
                            this.cancel();
                        } else {
                            // Actualizar el texto y el progreso del ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millisUntilFinished / (duration * 10) is the percent of time still
                            // left: with duration 30, 15000 ms left gives 15000 / 300 = 50. The
                            // bar was rotated 180 degrees, so it empties toward the opposite end.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            // Actualizar el tiempo restante en la variable de instancia
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                // Iniciar la cuenta regresiva
                countDownTimer.start();

                //--------------------VOZ----------------------------------------
                boolean vozIsOn = sharedPref.getBoolean("voz", true);
                if (vozIsOn) {
                    String getTime = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created near the end of onCreateView, but it is already
                    // initialised by the time any button can be clicked.
                    ttsManager.initQueue(getTime);
                }
            }

        });

        ImageView btnPause = root.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //--GIF--
                gifImageView.stopAnimation();
                //--------VOZ------------
                boolean vozIsOn = sharedPref.getBoolean("voz", true);
                if (vozIsOn) {
                    String getTime = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(getTime);
                }
                // Pause only stops the GIF, speaks and raises the flag; the timer stops on its
                // next tick and keeps timeRemaining for resume.
                isPaused = true;
            }
        });

        ImageView btnLeft = root.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating, so this screen's timer stops on its
                // next tick rather than running on after P8 has replaced it.
                isPaused = true;
                isCanceled = true;
                //_------------------------------VOZ------------------------
                boolean vozIsOn = sharedPref.getBoolean("voz", true);
                if (vozIsOn) {
                    // Announces the pausa string followed by this screen's own exercise name,
                    // whereas the forward button and onCountdownFinish use ejercicioNext.
                    String getTime = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(getTime);
                }
                //-------loadFragment------
                P8 fragment = new P8();
                loadFragment(fragment);
            }
        });

        ImageView btnRight = root.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled= true;
                //_------------------------------VOZ------------------------
                boolean vozIsOn = sharedPref.getBoolean("voz", true);
                if (vozIsOn) {
                    String getTime = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(getTime);
                }
                //-------loadFragment------
                P9 fragment = new P9();
                loadFragment(fragment);
            }
        });

        //asignar id a la barra de progreso y al TextView del temporizador
        progressBar = root.findViewById(R.id.progressBar);
        //----------Invertir la progress bar----------
        progressBar.setRotation(180);

        // textView, progressBar and ttsManager are assigned after the listeners but before the
        // first timer starts, because every tick and click handler reads them.
        textView = root.findViewById(R.id.timer);
        // instanciar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //--------comenzar con el proceso--------------
        long durationMillis = duration * 1000;
        // Inicializar el contador con la duración completa
        new CountDownTimer(durationMillis, 100) {
            // First countdown: duration is in seconds, parsed from Dia20.timeSerie with
            // Integer.parseInt, which throws on a non-integer string; a value of 30 gives 30000
            // ms, ticking every 100 ms.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // El activity ha sido pausado o cancelado, detener el contador
                    this.cancel();
                } else {
                    // Actualizar el texto y el progreso del ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    // Actualizar el tiempo restante en la variable de instancia
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a timer stopped by onPause stays stopped until resume is
        // pressed.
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
        // Raising isPaused stops the countdown whenever the fragment leaves the foreground, for
        // example when DetailActCls opens or the app goes to the background.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is set empty explicitly, since the last tick may have left it at a nonzero
        // value.
        progressBar.setProgress(0);
        //--------SOUND------------
        boolean vozIsOn = sharedPref.getBoolean("pito", true);

        // Despite its name, this flag holds the pito preference, which defaults to true and gates
        // only the whistle.
        if (vozIsOn) {
            SoundPool.playWhistle(getContext());
        }
        //--------VOZ------------
        boolean isOnVoz = sharedPref.getBoolean("voz", true);
        if (isOnVoz) {
            // Announces the next exercise as the screen advances.
            String getTime = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(getTime);
        }
        //-------loadFragment------
        P9 fragment = new P9();
        // Finishing leads to P9, the same target as the forward button.
        loadFragment(fragment);
    }

    //----------------------LOAD FRAGMENT AUTOMATICALLY--------------------------------
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The replace targets the content_main container of the host activity. getActivity() must
        // be non-null, so this works only while the fragment is attached. commit schedules the
        // change rather than applying it immediately.
        fragmentTransaction.commit(); // save the changes
    }
}
