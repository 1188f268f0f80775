/*
 * Runs one timed exercise screen. It fills the shared exercise layout from the 13th set of static
 * fields in Dia02ActTime, shows the title and an animated image, and counts down timeSerie seconds
 * on a progress bar and a seconds label. Pause, info and navigation clicks only raise the pausado
 * and cancelado flags, and each running CountDownTimer checks them on its 100 ms tick and cancels
 * itself. Continuar starts a fresh timer from timeRemaining. When time runs out, an optional
 * whistle and voice prompt play and loadFragment swaps in P14, while the arrows swap in P13 or P14
 * at once.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {

    String ejercicio,desc,gif,video,ejercicioNext;

    /**
     * Every tick reads these flags, and while either is true the tick cancels its timer instead of
     * updating the views. Setting a flag therefore stops the countdown within one 100 ms interval,
     * not at once.
     */
    private boolean pausado=false;
    private boolean cancelado=false;

    private ProgressBar progressBar;
    private TextView textView;

    private int duration;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * Milliseconds left, as saved by the latest unpaused tick. It stays 0 until the first such
     * tick has run.
     */
    private long timeRemaining=0;





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar la vista del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields are read only here, so they must hold this exercise's data before
        // the view is created. Later changes do not reach this screen.
        ejercicio=Dia02ActTime.ejercicio13;
        desc=Dia02ActTime.desc13;
        gif=Dia02ActTime.gif13;
        video = Dia02ActTime.video13;
        ejercicioNext=Dia02ActTime.ejercicio14;



        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        String titulo = ejercicio;
        String descripcion = desc;
        String gifurl = gif;
        String urlvideo = video;

        ImageView ejer13 = view.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParamsej13 = ejer13.getLayoutParams();
        // LayoutParams heights are in pixels, not dp. This is the view's own params object and the
        // view has not been laid out yet, so the new height applies at first layout.
        layoutParamsej13.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses both the animation and the countdown. On
                // return, onStart restarts only the animation, so the timer waits for continuar.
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

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // would abort view creation.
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
                new CountDownTimer(timeToContinue, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si la cuenta regresiva está pausada o cancelada
                        if (!pausado && !cancelado) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining time as a percentage of the full length. With
                            // duration 30, 30000 ms gives 30000/300 = 100 and 15000 ms gives 50.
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
                    // ttsManager is assigned further down in onCreateView, which finishes before
                    // any click can be delivered.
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

                // Only the flag is set here. The running timer sees it on its next tick and
                // cancels, which leaves timeRemaining at the last value shown.
                pausado = true;
            }
        });

        //funcionalidad de left y retroceder ejercicio
        ImageView img_left = view.findViewById(R.id.left);
        img_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both flags are raised so that the timer still running for this screen cancels on
                // its next tick instead of updating views after the fragment is replaced.
                pausado=true;
                cancelado=true;

                if (sharedPref.getBoolean("voz",true)) {
                    String str_pausa = getResources().getString(R.string.pausa);
                    String txt_pausa = ejercicio;
                    ttsManager.initQueue(str_pausa + txt_pausa);
                }

                loadFragment(new P13());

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

                loadFragment(new P14());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so as the computed value falls toward 0 it shrinks from
        // the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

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
        // Only the animation restarts here. A countdown halted by onPause stays halted until
        // continuar is tapped.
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
        // Raising pausado makes the running timer cancel on its next tick while the fragment is
        // paused.
        pausado = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Whistle and voice each follow their own preference, and both default to on when the
            // preference was never set.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            String str_pausa = getResources().getString(R.string.pausa);
            String txt_pausa = ejercicioNext;
            ttsManager.initQueue(str_pausa + txt_pausa);
        }


        // Advances to P14 automatically when time runs out, the same target the right arrow uses.
        loadFragment(new P14());
    }





    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        // The transaction is not added to the back stack, so Back does not return to this screen
        // through it.
        transaction.commit();
    }
}
