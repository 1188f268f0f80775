/*
 * Runs the timed rest screen shown before exercise 10 of day 15, then hands off to the next
 * screen. onCreateView reads the exercise data from static fields on Dia15 and fills the shared
 * pause layout. It starts a countdown whose ticks update a seconds label and a draining progress
 * bar. The flags isPaused and isCanceled, set by the buttons and by onPause, make the running
 * timer cancel itself on its next tick. timeRemaining keeps the milliseconds left, so "continue"
 * can start a fresh timer from that point. Every exit replaces the fragment in R.id.content_main:
 * M9 going back, M10 going forward or when time runs out.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w.M9;

public class P10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Assigned in onCreateView; onStart, onStop and onPause use it, so those callbacks depend on
     * the view having been created first.
     */
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    // Texto a voz
    private TTSManager ttsManager = null;

    //Declaracion de funcion pausar
    private boolean isPaused = false;
    //Declaracion de funcion left right cancelar
    private boolean isCanceled = false;
    /**
     * Milliseconds left, saved by each running tick; the "continue" button builds its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in whole seconds; it also scales the progress value, so it must be non-zero.
     */
    private int duration;

    // Datos del ejercicio
    String ejercicio0Name, ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    //Declaracion de vista
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The pause layout is shared, so the exercise-specific title, GIF and icon are filled in
        // below.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise (09), which is spoken when the user goes
        // back; the other four fields describe exercise 10.
        ejercicio0Name = Dia15.ejercicio09;
        ejercicioName = Dia15.ejercicio10;
        ejercicioDesc = Dia15.desc10;
        ejercicioGif = Dia15.gif10;
        ejercicioVideo = Dia15.video10;

        TextView exerciseNameTextView = view.findViewById(R.id.titulo);
        exerciseNameTextView.setText(ejercicioName);

        //Configuracion de grafico gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in Dia15.gif10 straight into the GifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //  Declaración de icono ImageView
        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Colorear imageView
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Establecer altura mediante codigo java
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is in pixels; it is changed on the existing LayoutParams before the view's
        // first layout pass.
        layoutParams.height = 100;

        // Detalle ejercicio activity
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        final LinearLayout detalle = view.findViewById(R.id.info);
        // Opening the detail screen pauses this screen; only "continue" restarts the countdown
        // afterwards.
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Setting the flag does not stop the timer at once; the timer cancels itself on
                // its next tick, at most about 100 ms later.
                isPaused = true;

                // The extras use the keys "titulo", "desc", "gif" and "video", which DetailActCls
                // reads back.
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);

                startActivity(myIntent);
            }
        });

        // Configurar texto
        TextView textUp = view.findViewById(R.id.textPausa);
        textUp.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if Dia15.timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia15.timePause);

        //Declaración de progressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar 180 la progressBar
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pause length converted to milliseconds, for example a timePause of "30" gives 30000.
        long millisInFuture = duration * 1000;

        ////////////////////////////////////////////////////  PAUSA   ///////////////////////////////////////////////////////////////////

        ImageView imagePausa = view.findViewById(R.id.pausa);
        imagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag; the running timer sees it and cancels itself, and
                // timeRemaining keeps the point where it stopped.
                isPaused = true;

                // Sonidos
                if (sharedPref.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPause);
                }
            }
        });

        ////////////////////////////////////////////////////  LEFT   //////////////////////////////////////////////////////////////////

        ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so that the running timer cancels itself before the fragment
                // is replaced.
                isCanceled = true;

                // Sonidos
                if (sharedPref.getBoolean("voz", true)) {
                    // This announces the previous exercise (ejercicio09), matching the M9 screen
                    // loaded next.
                    String textPause = ejercicio0Name;
                    ttsManager.initQueue(textPause);
                }

                loadFragment(new M9());
            }
        });

        ////////////////////////////////////////////////////  RIGHT   /////////////////////////////////////////////////////////////////

        ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Sonidos
                if (sharedPref.getBoolean("voz", true)) {
                    // This announces exercise 10 itself, the one M10 is about to show.
                    String textPause = ejercicioName;
                    ttsManager.initQueue(textPause);
                }

                loadFragment(new M10());
            }
        });

        ////////////////////////////////////////////////////  CONTINUAR   //////////////////////////////////////////////////////////////

        ImageView continuarImage = view.findViewById(R.id.continuar);
        continuarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sonidos
                if (sharedPref.getBoolean("voz", true)) {
                    String textWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textWeiter);
                }

                // Resuming clears both flags, so the new timer's ticks update the screen again.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer starts from the saved timeRemaining, not from the full pause. For
                // example, pausing with 12400 ms left resumes at 12400.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Comprobar si la cuenta atrás está pausada
                        if (!isPaused && !isCanceled) {
                            // Seconds are floored, so 12950 ms shows as "12".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Hacer progressBar de mas a menos (descending)
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 30, 15000 ms left gives 15000 / (30 * 10) = 50, half
                            // of a 0 to 100 range.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante en caso de cancelacion
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancela la cuenta atrás si cualquiera está pausada o cancelada
                            cancel();
                        }
                    }

                    // Unlike the first timer, this finish path plays no whistle or speech and
                    // leaves the progress bar as it is; it only moves on to M10.
                    public void onFinish() {
                        // La cuenta atrás ha terminado, puede cargar el siguiente fragmento o iniciar la siguiente acción.
                        loadFragment(new M10());
                    }
                };
                countDownTimer.start();
            }
        });

        ////////////////////////////////////////////////////  COUNTDOWNTIMER   ///////////////////////////////////////////////////////////////////

        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // Comprobar si la cuenta atrás está pausada
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Hacer progressBar de mas a menos (descending)
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante en caso de pausa o cancelación
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancela la cuenta atrás si cualquiera está pausada o cancelada
                    cancel();
                }
            }

            // Reached only if no pause or cancel stopped the timer first; it plays the whistle and
            // the speech, then goes forward.
            public void onFinish() {
                // Pito
                if (sharedPref.getBoolean("pito", true)) {
                    // The "pito" preference also defaults to true.
                    SoundPool.playWhistle(getContext());
                }
                // La cuenta atrás ha terminado, puede cargar el siguiente fragmento o iniciar la siguiente acción.
                ////////////////////////////////////    Voz    ////////////////////////////////////////
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the upcoming exercise just before its screen replaces
                    // this one.
                    String textWeiter = ejercicioName;
                    ttsManager.initQueue(textWeiter);
                }
                progressBar.setProgress(0); // Establece la barra de progreso en 0 cuando el temporizador finaliza
                // Goes to the same screen as the right arrow.
                loadFragment(new M10());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until the user presses "continue".
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen also pauses the countdown, because the running timer checks this flag
        // on each tick.
        isPaused = true;
    }

    //Cargar fragmento
    public void loadFragment(Fragment fragment) {
        // Cargar fragmento
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // getActivity() must be non-null here, so the fragment has to be attached when a click or
        // timer callback calls this.
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes this fragment from R.id.content_main and puts the given one in its
        // place.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
