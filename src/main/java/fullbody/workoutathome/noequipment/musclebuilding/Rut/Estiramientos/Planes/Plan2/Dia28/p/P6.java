package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w.M6;

/**
 * Fragmento con la informacion de cada ejercicio
 */

public class P6 extends Fragment {

    //Declar tts
    private TTSManager ttsManager = null;

    //Declara variables
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    //declara elementos del layout
    private GifImageView gifImageView;


    //Declara timer
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;

    //Control del resto
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    //graba preferencias del usuario
    private SharedPreferences sharedPref;



    /**
     * Builds the rest screen shown before the next exercise. It starts a countdown right away and,
     * when the countdown ends, replaces itself with the exercise timer M6.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

            //Contenido del ejercicio
        ejercicio0Name = Dia28.ejercicio05;
        ejercicioName = Dia28.ejercicio06;
        ejercicioDesc = Dia28.desc06;
        ejercicioGif = Dia28.gif06;
        ejercicioVideo = Dia28.video06;

        //texto del ejercicio
        TextView ejerciciotxt = (TextView) view.findViewById(R.id.titulo);
        ejerciciotxt.setText(ejercicioName);

        //set gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // tamaño y color imagen
        ImageView imagenv = (ImageView) view.findViewById(R.id.ejer6);
        imagenv.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints every opaque pixel of the icon with the red colour and keeps the icon's
        // alpha.
        imagenv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imagenv.getLayoutParams();
        // The height is in pixels, not dp.
        params.height = 100;

        //click en info para mas informacion
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here. The running timer cancels itself on its next tick, so
                // the countdown does not go on behind the detail screen.
                isPaused=true; //Pausa el timer
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        // Texto arriba grande
        TextView texto = (TextView) view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        //Recupera informacion de las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        //Recupera duracion en segundos de la pausa
        duration = Integer.parseInt(Dia28.timePause);

        //set progressbar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar reverses the direction in which it drains.
        progressBar.setRotation(180);

        //set textview timer
        textView = (TextView) view.findViewById(R.id.timer);




        //Declar tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        //COnvierto a Millis para el coutdown
        final long millisInFuture = duration
                * 1000;
        // Ticks every 100 ms, so a pause or cancel flag takes effect within about a tenth of a
        // second.
        final long countDownInterval = 100;

        //Click sobre pausa para detener cuenta
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is stopped through the flag and cancels on its next tick.
                // timeRemaining keeps the last value seen, for "continuar".
                isPaused=true;
                //declara voz
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //click sobre regresar al ejercicio anterior
        ImageView regresar = (ImageView) view.findViewById(R.id.left);
        regresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true; //Pausa el timer
                // Both flags are set so the old timer cancels on its next tick. A cancelled timer
                // never reaches onFinish, so it cannot load a second fragment after this one.
                isCanceled=true; //cierra el timer
                //declara voz
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                //Carga el exercise timer
                Fragment fragment = null;
                fragment = new M5();
                loadFragment(fragment);
            }
        });

        //click sobre avanzar al siguiente ejercicio
        ImageView forward = (ImageView) view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true; //Pausa el timer
                // Both flags are set before navigating, so the running timer cancels instead of
                // also loading M6 from onFinish.
                isCanceled=true; //cierra el timer

                //declara voz
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                //Carga el exercise timer
                Fragment fragment = null;
                fragment = new M6();
                loadFragment(fragment);
            }
        });

        //click sobre continuar para reanudar la cuenta
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //declara voz
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts. Otherwise its first tick
                // would cancel it at once.
                isPaused=false;
                isCanceled=false;
                //Cuenta regresiva con el tiempo restante en millis
                final long millisInFuture = timeRemaining;
                final long countDownInterval = 100;
                // A new timer is created on every press, because a cancelled one is not restarted.
                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // this catches onPause
                        if(isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Gives the share of the whole pause that is left, on a 0-100 scale.
                            // With a duration of 30, the divisor is 300, so 15000 ms gives 50.
                            int diffInSeconds = (int) (millisUntilFinished / (duration*10));
                            int percent = (diffInSeconds);
                            progressBar.setProgress(percent);
                            // Saved on each tick, so a later resume picks up from here.
                            timeRemaining=millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        //Carga el exercise timer
                        Fragment fragment = null;
                        fragment = new M6();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        //Cuenta regresiva
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // this catches onPause
                if(isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    // On a 0-100 scale, the same way as in the resumed countdown. For example,
                    // duration 30 and 15000 ms left give 50.
                    int diffInSeconds = (int) (millisUntilFinished / (duration*10));
                    int percent = (diffInSeconds);
                    progressBar.setProgress(percent);
                    timeRemaining=millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                //Define la variable pito
                if (sharedPref.getBoolean("pito", true)) {
                    // Play whistle sound.
                    SoundPool.playWhistle(getContext());
                }
                //Define la variable tts Voz
                if (sharedPref.getBoolean("voz", true)) {
                    //declar voz
                    final String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the bar, since the last tick can leave it above zero.
                progressBar.setProgress(0);


                //Carga Fragment timer
                Fragment fragment = null;
                fragment = new M6();
                loadFragment(fragment);
            }
        }.start();
        return view;

    }

    @Override
    public void onStart()
    {

// The fragment is about to become visible.
        super.onStart();
        // Runs after onCreateView, so gifImageView is already assigned.
        gifImageView.startAnimation();


    }
    @Override
    public void onStop()
    {

// The fragment is no longer visible (it is now "stopped")
        super.onStop();
        gifImageView.stopAnimation();

    }

    @Override
        public void onPause()
    {

// The fragment is no longer in the foreground
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown at its next tick. It does not restart by
        // itself when the fragment comes back. The user has to press "continuar".
        isPaused=true;



    }

    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // replace is not added to the back stack, so Back does not return to this rest screen.
        fragmentTransaction.commit(); // save the changes
    }
}
