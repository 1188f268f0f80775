/*
 * Drives exercise slot 13 of the Ent10 routine as a countdown screen. The exercise data for slot
 * 13 and the next name from slot 14 are copied from Ent10Act's static fields. A timer of
 * Ent10Act.timeSerie seconds then starts, refreshing the seconds label and progress bar and
 * recording the time left. The pause, info and navigation buttons and onPause stop it indirectly:
 * they set isPaused or isCanceled, which the next tick turns into cancel(). Continue restarts from
 * the recorded time. Finishing or pressing right loads a new P14, and pressing left loads a new
 * P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.Ent10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p.P14;

public class M13 extends Fragment  {

   private GifImageView gifImageView;
   private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Read by every tick of whichever timer is running, so a pause stops the countdown at the next
     * tick rather than immediately.
     */
    private boolean isPaused = false;
    /**
     * Raised by both navigation buttons and lowered by continue. On a tick it acts the same as
     * isPaused.
     */
    private boolean isCanceled = false;
    // Obtén la referencia de las preferencias compartidas
    private SharedPreferences sharedPref;
    /**
     * Seconds per set, parsed from Ent10Act.timeSerie, which must be a decimal integer string or
     * Integer.parseInt throws NumberFormatException.
     */
    private int duration;
    /**
     * Remaining milliseconds saved by the last unpaused tick. It is 0 before any tick, and it sets
     * the length of the timer that continue creates.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Ent10Act must already hold these values when the view is built. Slot 14's name is only
        // used for the spoken cue when moving on.
        ejercicio = Ent10Act.ejercicio13;
        desc = Ent10Act.desc13;
        gif = Ent10Act.gif13;
        video = Ent10Act.video13;
        ejercicioNext = Ent10Act.ejercicio14;

       //nombre ejercicio
        TextView txtEjercicio = view.findViewById(R.id.titulo);
        txtEjercicio.setText(ejercicio);

        // gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // The info listener captures these locals, so it sends the values as they were at view
        // creation.
        String nombre  = ejercicio;
        String descripcion  = desc;
        String imagen  = gif;
        String videoMuestra  = video;
        //obj
        ImageView objeto = view.findViewById(R.id.ejer13);
        objeto.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = objeto.getLayoutParams();
        // Changes the existing layout params to 100 pixels high, before the view is first laid
        // out.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing the details pauses the set. The running timer cancels at its next tick
                // and stays stopped until continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", nombre);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", imagen);
                intent.putExtra("video", videoMuestra);
                startActivity(intent);
            }
        });

        // Obtener la referencia de las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // tiempo
        duration = Integer.parseInt(Ent10Act.timeSerie);

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The paused timer has cancelled itself, so a new one starts from the saved time.
                // The flags are cleared before it starts so its first tick runs normally.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same formula as the first timer, so the bar continues from where the
                            // pause left it.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // The spoken cue plays only if "voz" is true, which is the default when it was
                // never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        //pausa
        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag changes here. The timer cancels on its next tick and keeps its
                // last value in timeRemaining.
                isPaused = true;
            }
        });

        // boton fragment
        ImageView btnL = view.findViewById(R.id.left);
        btnL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels on its next tick instead of
                // updating views after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    // The pausa text and the exercise name are joined with no space between them.
                    ttsManager.initQueue(text + text2);
                }
                // Left loads a new P13, while right and a finished countdown both load a new P14.
                loadFragment(new P13());
            }
        });

        ImageView btnR = view.findViewById(R.id.right);
        btnR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text+text2);
                }
                loadFragment(new P14());
            }
        });

        // progress
        progressBar = view.findViewById(R.id.progressBar);
        // The progress bar is turned 180 degrees and drawn mirrored.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // tts
        ttsManager = new TTSManager();
        // Set up before the first timer and before any click is possible, since every voice cue
        // goes through initQueue.
        ttsManager.init(getContext());

        // Runs for duration*1000 ms with 100 ms ticks. It is created only after progressBar,
        // textView and ttsManager are set, because its callbacks use all three.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The remaining share of duration*1000 on a 100 scale. With duration 20, 20000
                    // ms gives 20000/200 = 100 and 5000 ms gives 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Completing the set leads to the same fragment as the right button, with an
                // optional whistle first.
                onCountdownFinish();
            }
        };

        countDownTimer.start(); // Iniciar el temporizador inicialmente
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. A countdown paused in onPause waits for continue.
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
        // Pausing here lets the timer stop itself on its next tick while the fragment is off
        // screen.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Realizar acciones cuando la cuenta regresiva finalice
        progressBar.setProgress(0);
        // The whistle plays when "pito" is true, which is the default. The bar was zeroed just
        // above because the last tick can leave a small nonzero value.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text + text2);
        }
        P14 fragment = new P14();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() is null otherwise. Replaces the
        // content of R.id.content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // guardar los cambios
    }
}
