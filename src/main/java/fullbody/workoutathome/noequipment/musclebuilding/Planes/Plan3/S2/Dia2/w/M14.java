/*
 * Drives the timed screen for exercise 14. It copies that exercise's static data and the name of
 * exercise 15 from Dia02ActTime, then runs a countdown of timeSerie seconds that updates a label
 * and a progress bar every 100 ms. A pause, a trip to the detail activity or the fragment's own
 * onPause stops the countdown through shared boolean flags that each tick checks. Continuar
 * resumes from timeRemaining with a new timer. The countdown's end, or the right arrow, replaces
 * the screen with P15, and the left arrow replaces it with P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {

    /**
     * ejercicioNext holds the name of exercise 15 and is only spoken, by the right arrow and on
     * finish.
     */
    String ejercicio,desc,gif,video,ejercicioNext;

    private boolean pausado=false;
    private boolean cancelado=false;

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Seconds per exercise. It is used as the timer length (times 1000) and as the progress
     * divisor (times 10).
     */
    private int duration;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    private long timeRemaining=0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar la vista del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio=Dia02ActTime.ejercicio14;
        desc=Dia02ActTime.desc14;
        gif=Dia02ActTime.gif14;
        video = Dia02ActTime.video14;
        // The next exercise's name is read now and kept for the announcement made when this screen
        // ends.
        ejercicioNext=Dia02ActTime.ejercicio15;


        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Copies of the fields that the info listener captures as effectively final values.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifurl = gif;
        String urlvideo = video;

        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParamsej14 = ejer14.getLayoutParams();
        // A height of 100 here means 100 pixels. No setLayoutParams call is needed, because the
        // params object belongs to the view and layout has not happened yet.
        layoutParamsej14.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                pausado = true;

                Intent act = new Intent(getContext(), DetailActCls.class);

                act.putExtra("titulo", titulo);
                act.putExtra("desc", descripcion);
                act.putExtra("gif", gifurl);
                act.putExtra("video", urlvideo);

                startActivity(act);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must parse as an integer. Otherwise parseInt throws NumberFormatException and
        // the view is never returned.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                pausado=false;
                cancelado=false;

                // Continuar el temporizador
                long timeToContinue = timeRemaining;
                // The new timer's length is whatever the last unpaused tick saved. If continuar is
                // tapped before any tick has run, that length is 0.
                new CountDownTimer(timeToContinue, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si la cuenta regresiva está pausada o cancelada
                        if (!pausado && !cancelado) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts milliseconds left into 0 to 100. With duration 45 the
                            // divisor is 450, so 45000 ms gives 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();  // Detener el CountDownTimer si está pausado o cancelado
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();  // Lógica al finalizar el contador
                    }
                }.start();

                // Avisar verbalmente al continuar
                if (sharedPref.getBoolean("voz", true)) {
                    String str_continuar = getResources().getString(R.string.sn_weiter);
                    // Voice prompts are on unless the voz preference was saved as false.
                    ttsManager.initQueue(str_continuar);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Avisar verbalmente al pausar
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

                // The countdown is not cancelled directly. The next tick sees pausado and cancels
                // its own timer.
                pausado = true;
            }
        });

        //funcionalidad de left y retroceder ejercicio
        ImageView img_left = view.findViewById(R.id.left);
        img_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Marking the timer cancelled stops its ticks from writing to views of a fragment
                // that is about to be replaced.
                pausado=true;
                cancelado=true;

                if (sharedPref.getBoolean("voz",true)) {
                    String str_pausa = getResources().getString(R.string.pausa);
                    String txt_pausa = ejercicio;
                    // The spoken text is the pausa string followed directly by the current
                    // exercise's name. No separator is added here.
                    ttsManager.initQueue(str_pausa + txt_pausa);
                }

                loadFragment(new P14());

            }
        });

        //funcionalidad de right y avanzar ejercicio
        ImageView img_right = view.findViewById(R.id.right);
        img_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                pausado=true;
                cancelado=true;

                if (sharedPref.getBoolean("voz",true)) {
                    String str_pausa = getResources().getString(R.string.pausa);
                    String txt_pausa = ejercicioNext;
                    ttsManager.initQueue(str_pausa + txt_pausa);
                }

                // Jumps to P15 without the whistle that the timed finish plays.
                loadFragment(new P15());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the draining bar shrink from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown covers the whole length. Duration 45 gives 45000 ms, ticked every
        // 100 ms.
        new CountDownTimer(duration*1000, 100) {
            public void onTick(long millisUntilFinished) {
                // Verificar si la cuenta regresiva está pausada o cancelada
                if (!pausado && !cancelado) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante en caso de pausa
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();  // Detener el CountDownTimer si está pausado o cancelado
                }
            }

            public void onFinish() {
                onCountdownFinish();  // Lógica al finalizar el contador
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes when the fragment becomes visible, but the timer does not.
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
        // The running timer cancels on its next tick. timeRemaining keeps the value to resume
        // from.
        pausado = true;
    }

    private void onCountdownFinish() {
        // The bar is forced to 0 because the last tick may have left a nonzero value.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays unless the pito preference was saved as false.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            String str_pausa = getResources().getString(R.string.pausa);
            String txt_pausa = ejercicioNext;
            ttsManager.initQueue(str_pausa + txt_pausa);
        }


        // Moves on to P15 once the countdown has run out.
        loadFragment(new P15());
    }





    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced here, so this must only run while the fragment is
        // attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
