/*
 * A countdown screen that leads into exercise 14 of the PainEnt01 routine, built the same way as
 * its neighbour but reading slot 13. The exercise texts, GIF and video links and the pause length
 * come from PainEnt01 static fields in onCreateView, which also wires the buttons and starts a
 * timer. When the timer expires, this fragment is swapped for M13. Buttons and ticks share
 * isPaused, isCanceled and timeRemaining, which stop a running timer at its next tick and seed a
 * restarted one.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is PainEnt01.ejercicio12, spoken only on the way back to M12. The rest
     * describe slot 13.
     */
    String  ejercicio0Name, ejercicioName, ejercicioDesc,ejercicioGif,ejercicioVideo;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This field is 0 until a tick runs while unpaused. After that it is the start point for the
     * continue button's timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = PainEnt01.ejercicio12;
        ejercicioName = PainEnt01.ejercicio13;
        ejercicioDesc = PainEnt01.desc13;
        ejercicioGif= PainEnt01.gif13;
        ejercicioVideo= PainEnt01.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView imageE = view.findViewById(R.id.ejer13);
        imageE.setImageResource(R.drawable.ic_ejercicios);
        // The color filter recolors the icon's opaque pixels and leaves its outline as it is.
        imageE.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        final int imageHeight = 100;
        ViewGroup.LayoutParams layoutParams =  imageE.getLayoutParams();
        // This is a raw pixel height, not dp, so its apparent size varies with screen density.
        layoutParams.height = imageHeight;
        // These copies travel to DetailActCls as the "titulo", "desc", "gif" and "video" extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout imageT = view.findViewById(R.id.info);
        imageT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stays paused after the detail activity returns, until the continue
                // button is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView nombre = view.findViewById(R.id.textPausa);
        nombre.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not an integer string makes parseInt throw, and the screen fails to
        // open.
        duration = Integer.parseInt( PainEnt01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation mirrors the bar so it shrinks from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "20" yields 20000 ms.
        long millisecondsDuration = duration* 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick and cancels. Its last tick
                // value stays in timeRemaining for the continue button.
                isPaused = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView mejor = view.findViewById(R.id.left);
        mejor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Marking the timer canceled stops it before it can reach onFinish and load M13 on
                // top of M12.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);}

                Fragment mejorFragment = new M12();
                loadFragment(mejorFragment);
            }
        });

        ImageView peor = view.findViewById(R.id.right);
        peor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // The old timer is stopped the same way, so the later load of M13 comes only from
                // this click.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                Fragment peorFragment = new M13();
                loadFragment(peorFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
                // The flags are reset first, or the new timer's first tick would cancel it
                // immediately.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The restarted countdown begins at timeRemaining. Its finish loads M13 silently
                // and leaves the bar at its last value.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 5000 ms left maps to 25 and
                            // the full 20000 ms maps to 100.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Self-cancelling ensures a paused or abandoned timer never reaches
                            // onFinish.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        Fragment nextFragment = new M13();
                        loadFragment(nextFragment);
                    }
                };
                countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(millisecondsDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name happen only when the first timer reaches its
                // end, since any pause cancels it before that.
                boolean square = sharedPref.getBoolean("pito", true);
                if(square) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                // The bar is zeroed because the last tick can leave a small value on it.
                progressBar.setProgress(0);
                Fragment nextFragment = new M13();
                loadFragment(nextFragment);
            }
        };
        countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The animation plays between onStart and onStop and is halted outside that span.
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
        // Leaving the foreground also pauses the countdown, and nothing restarts it but the
        // continue button.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // This needs the fragment to be attached, since getActivity() returns null otherwise.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
