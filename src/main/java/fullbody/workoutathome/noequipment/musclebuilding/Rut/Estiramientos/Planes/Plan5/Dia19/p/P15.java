/*
 * Drives the rest screen before exercise 15 of Dia19, with the title, gif and detail extras taken
 * from the desc15, gif15 and video15 fields. The left arrow goes back to M14, announcing
 * ejercicio14. A Dia19.timePause-second countdown redraws its digits and bar on each tick and,
 * once it finishes, can whistle, speak exercise 15 and open M15. The right arrow or a resumed
 * timer also opens M15. Pause, info and navigation clicks only flip the shared isPaused or
 * isCanceled flags, which the active timer polls; continue clears them and launches another timer
 * from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.w.M15;

public class P15 extends Fragment {
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise, spoken by the left arrow; the other four fields
     * describe exercise 15.
     */
    String ejercicio0Name, ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private int duration;
    /**
     * Overwritten by every uncancelled tick of either timer. It is 0 if no tick has run yet, and
     * it is the starting length when continue is pressed.
     */
    private long timeRemaining = 0;
    /**
     * Performs all setup in one pass and starts the countdown last, just before the view is
     * returned.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Obtenemos los datos del ejercicio desde Dia19
        ejercicio0Name = Dia19.ejercicio14;
        ejercicioName = Dia19.ejercicio15;
        ejercicioDesc = Dia19.desc15;
        ejercicioGif = Dia19.gif15;
        ejercicioVideo = Dia19.video15;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);

        // Loaded once here. The animation is started in onStart and stopped by onStop, onPause,
        // the info button and the pause button.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Establece la altura en píxeles

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                //PARAR VIDEO (no se ve la animacion en el fondo)
                gifImageView.stopAnimation();
                // The countdown halts on its next tick while the details are open, so the rest
                // time is not used up in the background.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); // "titulo" es la clave y titu es el valor
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textviewPausa = (TextView) view.findViewById(R.id.textPausa);
        textviewPausa.setText(R.string.preparate);


        // Obtener las SharedPreferences por defecto
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        //variables timer
        duration = Integer.parseInt(Dia19.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // A timePause of 20 gives 20000 ms. The value is parsed once per view creation, so a later
        // change to Dia19.timePause only affects newly created views.
        long durationMillis = duration*1000;
        ImageView playButton = (ImageView) view.findViewById(R.id.pausa);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //PARAR VIDEO (no se ve la animacion en el fondo)
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" is read on every press and defaults to true, so a changed preference takes
                // effect without recreating the view.
                if(sharedPref.getBoolean("voz", true)){
                    String myText1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(myText1);
                }
            }
        });

        //retroceder en ejercicios
        ImageView vdi6 = (ImageView) view.findViewById(R.id.left);
        vdi6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Marcar la cuenta atrás como pausada
                // Cancelling keeps the old countdown from driving this screen after the fragment
                // is replaced.
                isCanceled = true; // Cancela la cuenta atrás
                //decir ejercicio
                if(sharedPref.getBoolean("voz", true)){
                    String myText = ejercicio0Name;

                    ttsManager.initQueue(myText);
                }
                loadFragment(new M14());
            }
        });

        //avanzar en ejercicios
        ImageView vdi9 = (ImageView) view.findViewById(R.id.right);
        vdi9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Marcar la cuenta atrás como pausada
                isCanceled = true; // Cancela la cuenta atrás
                //decir ejercicio
                if(sharedPref.getBoolean("voz", true)){
                    String myText = ejercicioName;

                    ttsManager.initQueue(myText);
                }
                // The right arrow skips the remaining rest and opens the same screen the timer
                // would.
                loadFragment(new M15());
            }
        });

        //continuar ejercicio
        ImageView vdi8 = (ImageView) view.findViewById(R.id.continuar);
        vdi8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)){
                    String myText1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(myText1);
                }

                //INICIAR VIDEO
                gifImageView.startAnimation();
                // Clearing both flags is required, since a left-over true value would cancel the
                // new timer on its first tick.
                isPaused = false;
                isCanceled = false;

                // Inicializar la cuenta atrás con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    // The resumed timer has the same tick logic as the first one, but it starts
                    // from timeRemaining milliseconds.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if ( isPaused || isCanceled ) {
                            // Stopping is done only by this self-cancel, so the flags take effect
                            // at the next tick rather than instantly.
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcula el progreso en porcentaje
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // The value comes from integer division. With duration 20 and 8000 ms
                            // left it is 8000 / 200 = 40, and 8150 ms also gives 40.
                            progressBar.setProgress(progress);

                            // Only ticks shown on screen update this, so a resume continues from
                            // the number the user last saw.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // The resumed path opens M15 directly, without the whistle or spoken name
                        // of the first timer's finish.
                        loadFragment(new M15());
                    }

                }.start(); // Inicia la cuenta atrás
            }
        });


        /*EMPIEZA EL TIMER*/
        new CountDownTimer(durationMillis, 100) {
            // The first timer covers the full durationMillis and is passed 100 as its tick
            // interval.
            @Override
            public void onTick(long millisUntilFinished) {
                if ( isPaused || isCanceled ) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso en porcentaje
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }


            @Override
            public void onFinish() {
                //decir ejercicio
                if(sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only while "pito" is true, which is the default when the
                    // preference is unset.
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String myText = ejercicioName;

                    // Speaks exercise 15 just before switching to its screen.
                    ttsManager.initQueue(myText);
                }
                //FIN TIMER
                progressBar.setProgress(0);
                // The bar is reset to 0 first, because the last tick may have left it above zero.
                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //INICIAR VIDEO
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        //PARAR VIDEO (no se ve la animacion en el fondo)
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        //PARAR VIDEO (no se ve la animacion en el fondo)
        gifImageView.stopAnimation();
        // After the user leaves, the timer stops on its next tick. onStart restarts the gif but
        // not the countdown.
        isPaused = true;
    }
    /**
     * Swaps the content_main container to the given fragment through the hosting activity's
     * fragment manager, which needs this fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction on the main thread rather than running it immediately.
        fragmentTransaction.commit(); // save the changes
    }
}
