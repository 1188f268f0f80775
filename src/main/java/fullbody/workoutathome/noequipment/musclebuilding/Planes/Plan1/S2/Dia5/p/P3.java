/*
 * Runs the rest countdown before the third exercise of this day's routine, reading the exercise
 * details from static fields of Dia05ActTime. onCreateView builds the screen and starts a 100
 * ms-tick countdown that keeps the seconds text, the progress bar and timeRemaining current. On
 * finish it whistles and speaks as the preferences allow, then replaces itself with M3. Buttons
 * and lifecycle calls only flip the isPaused and isCanceled flags that each tick reads, so a timer
 * stops itself on its next tick; play builds a new timer from the saved remainder.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Dia05ActTime.timePause, reused as the base for the progress
     * scale.
     */
    private int duration;
    private TTSManager ttsManager=null;
    private GifImageView gifImageView;
    /**
     * Any timer whose tick sees this true cancels itself; pause, info, navigation and onPause set
     * it, and play clears it.
     */
    private boolean isPaused=false;
    /**
     * Raised when leaving for M2 or M3, so a timer still ticking stops instead of updating this
     * fragment's views.
     */
    private boolean isCanceled=false;
    /**
     * Last remaining time written by an unpaused tick, and the starting point for play; 0 before
     * any tick runs.
     */
    private long timeRemaining=0;

    /**
     * ejercicio0Name is the second exercise's name, spoken when going back to M2; the rest
     * describe the third exercise.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia05ActTime.ejercicio02;
        ejercicioName = Dia05ActTime.ejercicio03;
        ejercicioDesc = Dia05ActTime.desc03;
        ejercicioGif = Dia05ActTime.gif03;
        ejercicioVideo = Dia05ActTime.video03;

        final TextView seti = view.findViewById(R.id.titulo);
        seti.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar y reproducir el GIF
        Glide.with(this).load(ejercicioGif).into(gifImageView);





        // Highlights the third step of the indicator by tinting it red and setting a 100 pixel
        // height.
        ImageView ej3 = view.findViewById(R.id.ejer3);
        ej3.setImageResource(R.drawable.ic_ejercicios);
        ej3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ej3.getLayoutParams().height = 100;

        // Final copies for the info listener, fixed at the values just read.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout dscEjer = view.findViewById(R.id.info);
        dscEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Freezes the GIF and countdown while the detail screen is open; only play resumes
                // the countdown afterwards.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        // preferencias compartidas con pitido, voz.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The value must parse as a decimal integer, or NumberFormatException ends view creation.
        duration=Integer.parseInt(Dia05ActTime.timePause);
        // ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the fill recedes toward the opposite end as time runs out.
        progressBar.setRotation(180);
        // TextView
        textView = view.findViewById(R.id.timer);
        //texto a voz
        ttsManager =new TTSManager();
        ttsManager.init(getContext());

        // 45 seconds becomes 45000 ms; the product is computed as int, then widened.
        final long initialTime = duration * 1000;

        //stop
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // No timer is cancelled here directly; the running one sees the flag within one
                // 100 ms tick and stops itself.
                isPaused = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String lang = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(lang);
                }
            }
        });



        //atro trainig vuelta
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown through both flags and returns to the previous exercise,
                // speaking its name when voice is on.
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String lang = ejercicio0Name;
                    ttsManager.initQueue(lang);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early and opens M3, announcing the third exercise.
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String lang = ejercicioName;
                    ttsManager.initQueue(lang);
                }
                loadFragment(new M3());
            }
        });



        //play
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String lang = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(lang);
                }

                // Restarts the GIF and clears both flags so the replacement timer's ticks pass the
                // check.
                gifImageView.startAnimation();
                isPaused = false;  // Reestablecer el estado de pausa a falso
                isCanceled = false;  // Reestablecer el estado de cancelación a falso

                // Crear un nuevo objeto CountDownTimer y reiniciar el temporizador
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Truncates to whole seconds, so 4999 ms shows 4.
                            String timeString = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(timeString);
                            // Scales to a 0 to 100 range. With duration 45, 22500 ms divided by
                            // 450 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();  // Cancelar el temporizador si se ha pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }
        });


        // Initial countdown over duration seconds, started during view creation.
        new CountDownTimer(initialTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    String timeString = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(timeString);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();  // Cancelar el temporizador si se ha pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
            //reproducir sonido
                boolean isPito = sharedPref.getBoolean("pito", true);
                // The whistle and voice preferences both read true when never saved.
                if (isPito){
                    SoundPool.playWhistle(getContext());
                }

                //reproducir sonido ahora activida timepo
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String lang = ejercicioName;
                    ttsManager.initQueue(lang);
                }
                // Clears any value left by the last tick before leaving.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();


        return view;
    }

    /**
     * Each return to visibility restarts the GIF only; the countdown stays as the flags leave it.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del gráfico
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del gráfico
        gifImageView.stopAnimation();
    }

    /**
     * Sets the flag so any running countdown stops on its next tick, and play must restart it.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Cancelar el Timer cuando el estado se detenga para evitar filtraciones de memoria
        isPaused = true;
    }

    // clase para cambiar el fragment con este metodo
    public void loadFragment(Fragment fragment) {
        // caragar el fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the host activity's content_main container to the given fragment. Needs an
        // attached activity with getSupportFragmentManager, and the commit runs asynchronously.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
