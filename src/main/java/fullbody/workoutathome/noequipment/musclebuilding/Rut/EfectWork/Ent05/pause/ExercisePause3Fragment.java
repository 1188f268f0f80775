/*
 * Shows a rest countdown before an exercise whose name, description, GIF and video are read from
 * static fields of Ent05Act, and then replaces itself in R.id.content_main with a new M3.
 * onCreateView builds the view, wires the info, pause, left, right and continue buttons, and
 * starts a CountDownTimer of Ent05Act.timePause seconds that ticks every 100 ms. The isPaused and
 * isCanceled flags are shared by the timers, the buttons and onPause: once either is set, the
 * running timer calls cancel() on its next tick instead of updating. The continue button clears
 * both flags and starts a new timer from timeRemaining. Voice prompts ("voz") and the end whistle
 * ("pito") come from default SharedPreferences and both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.Ent05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w.M3;

/**
 * Rest screen shown before the third exercise. It counts down Ent05Act.timePause seconds and then
 * opens M3. The left and right buttons jump to the previous or next exercise
 * timer.
 */
public class ExercisePause3Fragment extends Fragment {
    /**
     * Name spoken by the left button before it navigates back; read from Ent05Act.ejercicio02.
     */
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set to true by the info, pause, left and right buttons and by onPause; only the continue
     * button sets it back to false.
     */
    private boolean isPaused = false; // Variable de estado para indicar si está pausado
    /**
     * Set only by the left and right buttons just before they replace this fragment, and cleared
     * by continue; either flag makes a tick call cancel().
     */
    private boolean isCanceled = false;
    /**
     * Rest length in whole seconds, parsed from Ent05Act.timePause; it is also the divisor that
     * turns the remaining milliseconds into a progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Written on every active tick, so after a pause it holds the milliseconds left at the last
     * tick that ran; it stays 0 if no tick ran before continue is pressed.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Previous exercise's name, kept so the left button can announce it.
        ejercicio0Name =Ent05Act.ejercicio02;

        ejercicioName =Ent05Act.ejercicio03;
        ejercicioDesc =Ent05Act.desc03;
        ejercicioGif =Ent05Act.gif03;
        ejercicioVideo =Ent05Act.video03;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF source into the view asynchronously; starting and stopping the
        // animation is handled separately by the lifecycle methods and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer3 = v.findViewById(R.id.ejer3);
        // Tints the ejer3 icon with color_rojo_dark using SRC_IN, so only the icon's opaque pixels
        // take the colour.
        ejer3.setImageResource(R.drawable.ic_ejercicios);

        ejer3.setColorFilter
                (ContextCompat.getColor
                        (getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Cambiar el tamaño de la imagen
        ViewGroup.LayoutParams layoutParams = ejer3.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 100 px whatever the screen density.
        layoutParams.height = 100;
        // Local copies captured by the listener below and sent as the "titulo", "desc", "gif" and
        // "video" extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v2 = ejercicioVideo;
        LinearLayout clickableLayout = v.findViewById(R.id.info);
        clickableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and setting isPaused freezes the countdown while DetailActCls
                // is in front; onPause also sets the flag when this fragment leaves the
                // foreground.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des );
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);

            }
        });


        TextView textPause = v.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Each click and finish handler reads the preference again, so the current "voz" and
        // "pito" values are used rather than the values at creation.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration =Integer.parseInt(Ent05Act.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill from the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "30" gives duration 30 and a first timer of 30000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Detener la cuenta atrás y avisar por voz
                gifImageView.stopAnimation();
                // The flag alone stops the countdown: the running timer cancels itself on its next
                // tick, and timeRemaining keeps the value from the last tick that ran.
                isPaused = true;
                boolean isSounded = sharedPref.getBoolean("voz", true);
                if(isSounded){

            /*AQUI EL TEXTO Q SE VA A LEER*/

                    String text = getResources().getString(R.string.sn_pause);

                    // Speaks the sn_pause string through TTSManager only when voice prompts are
                    // on.
                    ttsManager.initQueue(text);}


            }
        });


        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set as well, so the timer stops on its next tick once this
                // fragment has been replaced.
                isCanceled = true;
                boolean isSounded = sharedPref.getBoolean("voz", true);
                if(isSounded){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Replaces this fragment with a new M2 through loadFragment, with no back-stack
                // entry.
                loadFragment(new M2());

            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean isSounded = sharedPref.getBoolean("voz", true);
                if(isSounded){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Ends the rest early and opens M3 directly; unlike the end of the countdown, no
                // whistle plays.
                loadFragment(new M3());

            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isSounded = sharedPref.getBoolean("voz", true);
                if(isSounded){

                            /*AQUI EL TEXTO Q SE VA A LEER*/

                    String text = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(text);}

                // Both flags are cleared before the new timer starts; if either stayed set, its
                // first tick would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;



// Obtener el valor de tiempo restante almacenado anteriormente

                long remainingTime = timeRemaining;

                // Crear un nuevo CountDownTimer con el tiempo restante
                new CountDownTimer

                        (remainingTime, 100) {
                    // Same tick logic as the first timer, so pausing again cancels this timer too
                    // and leaves timeRemaining at its last value.
                    public void onTick(long millisUntilFinished)
                    {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 maps the remaining time onto 100 down to 0:
                            // with duration 30, 30000 ms gives 100 and 15000 ms gives 15000/300 =
                            // 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Almacenar el tiempo restante en la variable
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel(); // Cancelar el CountDownTimer
                        }
                    }
                    // At the end, the resumed timer only opens M3; it plays no whistle and speaks
                    // no name.
                    public void onFinish()
                    {
                        loadFragment(new M3());
                    }
                }.start();

            }
        });

        // Inicializar el CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100)
        {
            // Called at the 100 ms interval given above; dividing by 1000 truncates, so 2999 ms
            // left shows "2".
            public void onTick(long millisUntilFinished)
            {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Almacenar el tiempo restante en la variable
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel(); // Cancelar el CountDownTimer
                }
            }

            // Runs only when the first timer was never cancelled. It whistles if "pito" is on,
            // speaks the upcoming exercise's name if "voz" is on, empties the bar and opens M3.
            public void onFinish()
            {
                boolean isWhistled = sharedPref.getBoolean("pito", true);
                if(isWhistled){
                    SoundPool.playWhistle(getContext());
                }
                boolean isSounded = sharedPref.getBoolean("voz", true);
                if(isSounded){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };

        // Llamar a la función start() para iniciar el CountDownTimer
        countDownTimer.start();


        return v;

    }

    /**
     * The GIF restarts whenever the fragment becomes visible again, for example after returning
     * from DetailActCls, but the countdown stays paused until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Inicie la representación del gif aquí
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detenga la representación del gif aquí para ahorrar energía
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detenga la representación del gif aquí si es necesario
        gifImageView.stopAnimation();
        // Marking the countdown paused here means that leaving the screen freezes the timer, and
        // nothing resumes it except the continue button.
        isPaused = true;
    }


    /**
     * Replaces whatever is in R.id.content_main with a plain commit and no back-stack entry;
     * getActivity() returns null once the fragment is detached, so it must be called while the
     * fragment is attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction=
                getActivity().getSupportFragmentManager()
                        .beginTransaction();


        transaction.replace(R.id.content_main, fragment);

        transaction.commit(); // GUARDA LA TRANSACCION


    }



}
