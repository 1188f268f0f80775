package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.M4_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.exercise.Exercise05Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.exercise.Exercise06Fragment;

/**
 * Rest screen shown before the sixth exercise: counts down the pause from M4_5Activity.timePause
 * and then replaces itself with Exercise06Fragment. The left and right buttons jump to Exercise05Fragment or Exercise06Fragment at once.
 */
public class P6 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name=M4_5Activity.ejercicio05;
        ejercicioName=M4_5Activity.ejercicio06;
        ejercicioDesc=M4_5Activity.desc06;
        ejercicioGif=M4_5Activity.gif06;
        ejercicioVideo=M4_5Activity.video06;
        TextView txnombre = rootView.findViewById(R.id.titulo);
        txnombre.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer6 = rootView.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);

        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer6.getLayoutParams().height = 100;

        final String titu=ejercicioName;
        final String desc=ejercicioDesc;
        final String gif=ejercicioGif;
        final String video=ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is shown. Only continuar starts it
                // again.
                isPaused = true; // Pausar la cuenta regresiva
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textViewPausa = rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        ttsManager = new TTSManager();
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a whole number. The value is in
        // seconds, as the endTime math below shows.
        duration = Integer.parseInt(M4_5Activity.timePause); // seconds
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties from the other side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager.init(getContext());
        // Worked in int before it is widened to long. Example: 30 s gives 30000 ms.
        long endTime = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Pausar la cuenta regresiva
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar la cuenta regresiva
                // isCanceled is also set so the running timer stops before the fragment is
                // replaced, and cannot call loadFragment a second time.
                isCanceled=true;
                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicio = ejercicio0Name; // Obtener el nombre del ejercicio anterior
                    ttsManager.initQueue(ejercicio); // Decir el nombre del ejercicio anterior
                }
                loadFragment(new Exercise05Fragment());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar la cuenta regresiva
                // Both flags are set before leaving, so the timer's onFinish cannot also load Exercise06Fragment.
                isCanceled=true;
                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicio = ejercicioName; // Obtener el nombre del siguiente ejercicio
                    ttsManager.initQueue(ejercicio); // Decir el nombre del siguiente ejercicio
                }
                loadFragment(new Exercise06Fragment());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false; // Reanudar la cuenta regresiva
                // Both flags are cleared, so any older timer that has not yet seen a tick would
                // carry on again alongside the new one.
                isCanceled=false;
                // Crear un nuevo contador regresivo con el tiempo restante

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Si la cuenta regresiva está pausada, dejará de actualizar
                        if (isPaused || isCanceled) {
                            // The flags are only read on a tick, so a paused timer stops itself up
                            // to 100 ms late. An old timer that was stopped this way never reaches
                            // onFinish.
                            cancel();
                            return; // Cancelar el contador regresivo
                        }
                        textView.setText(String.valueOf(millisUntilFinished/1000));
                        // Progress is a percentage of the full pause: ms / (seconds*10). Example:
                        // a 30 s pause with 15000 ms left gives 15000/300 = 50. A pause of 0
                        // seconds would divide by zero here.
                        int i = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(i);
                        timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                    }

                    public void onFinish() {
                        // Unlike the first timer, this finish skips the whistle, the voice line
                        // and the progress reset.
                        loadFragment(new Exercise06Fragment());
                    }
                }.start();
            }});




        // The first countdown starts as soon as the view is built. Any later timer comes only from
        // continuar.
        new CountDownTimer(endTime, 100) {

            public void onTick(long millisUntilFinished) {
                // Si la cuenta regresiva está pausada, dejará de actualizar
                if (isPaused || isCanceled) {
                    cancel();
                    return; // Cancelar el contador regresivo
                }
                textView.setText(String.valueOf(millisUntilFinished/1000));
                // Same scale as above: 100 at the start of the pause, falling toward 0.
                int i = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(i);
                timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
            }

            public void onFinish() {
                // The "pito" and "voz" preferences default to true, so sound plays unless the user
                // turned it off.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new Exercise06Fragment());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Iniciar la animación GIF cuando el fragmento se muestra
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación GIF cuando el fragmento se oculta
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación GIF cuando se pausa la actividad
        // Leaving the screen freezes the countdown. It resumes only through continuar.
        isPaused = true;
    }

    /**
     * Replaces the content_main container. Requires the fragment to still be attached, because
     * getActivity() must not be null.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
